/*
 * Inherits scope, name and serial keys unchanged, and the creates annotation marks it as the input
 * for creating a License.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vise.core.model.creates;
import com.vmware.vise.core.model.data;

/**
 * Create license specification.
 */
@data
@creates("License")
public class LicenseCreateSpec extends BaseLicenseSpec {
   private static final long serialVersionUID = 1L;
}
