package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * My VMware online sync folders spec.
 *
 */
@data
public class MyVMwareOnlineSyncFoldersSpec extends MyVMwareOnlineSyncSpec {
   /**
    * eaNumber picks one account, as listed by getUserEntitlementAccounts.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Number of the entitlement account from which folders should be extracted.
    */
   public String eaNumber;
}
