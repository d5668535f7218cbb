package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareLicenseInfo;

/**
 * Data structure DTO for a spec to update a license with {@link MyVMwareLicenseInfo} data.
 */
public class MyVMwareLicenseUpdateSpec extends LicenseUpdateSpec {
   
   /**
    * My VMware license info.
    */
   public MyVMwareLicenseInfo myVMwareLicenseInfo;
}
