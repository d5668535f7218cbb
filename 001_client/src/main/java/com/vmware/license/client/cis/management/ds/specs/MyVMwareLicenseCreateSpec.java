/*
 * Extends the license create input, meaning the inherited scope, name and serial keys, with the
 * myVMware information for the license being created.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.management.ds.MyVMwareLicenseInfo;
import com.vmware.vise.core.model.data;

/**
 * Data object representing MyVMwareLicense create specification input.
 */
@data
public class MyVMwareLicenseCreateSpec extends LicenseCreateSpec {
   private static final long serialVersionUID = 1L;

   public MyVMwareLicenseInfo myVMwareLicenseInfo;
}
