package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareLicenseInfo;

/**
 * Data structure for specifying to add a license from My VMware
 */
public class MyVMwareLicenseCreateSpec extends LicenseCreateSpec {

   /**
    * {@link MyVMwareLicenseInfo} for the license being added
    */
   public MyVMwareLicenseInfo myVMwareLicenseInfo;

}
