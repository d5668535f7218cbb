/*
 * Extends the license update input, meaning the inherited reference, new name and new serial keys,
 * with the myVMware information for the license being updated.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.management.ds.MyVMwareLicenseInfo;
import com.vmware.vise.core.model.data;

/**
 * Data object representing MyVMwareLicense update specification input.
 */
@data
public class MyVMwareLicenseUpdateSpec extends LicenseUpdateSpec {
   private static final long serialVersionUID = 1L;

   public MyVMwareLicenseInfo myVMwareLicenseInfo;
}
