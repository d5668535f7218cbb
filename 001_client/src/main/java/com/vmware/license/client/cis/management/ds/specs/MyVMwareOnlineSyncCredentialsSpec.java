package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * Data object containing MyVMware(my.vmware.com) credentials - all necessary
 * info for retrieving current authenticated session.
 */
@data
public class MyVMwareOnlineSyncCredentialsSpec
      extends  MyVMwareOnlineSyncSpec {
   /**
    * Declares no fields; the credentials come from the inherited authenticationInfo.
    */
   private static final long serialVersionUID = 1L;
}
