package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * Data object representing the target scope, license serial keys and extra data
 * used to preview a license.
 */
@data
public class LicensePreviewSpec extends BaseLicenseSpec {
   /**
    * Same fields as LicenseCreateSpec, but without the creates annotation.
    */
   private static final long serialVersionUID = 1L;
}
