package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * Data object containing myVmware credentials as well as user selected option
 * (entitlement account) - all necessary info for retrieving folders to which
 * the user has access.
 */
@data
public class MyVMwareOnlineSyncFoldersSpec extends  MyVMwareOnlineSyncSpec {
   private static final long serialVersionUID = 1L;

   /**
    * The entitlement account the user chose; folders are fetched for this account.
    */
   public String eaNumber;
}
