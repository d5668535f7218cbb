package com.vmware.license.client.cis.myvmwaresync.ds.results;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareEntitlementAccount;
import com.vmware.vise.core.model.data;

/**
 * My VMware online sync credentials result.
 *
 */
@data
public class MyVMwareOnlineSyncCredentialsResult
   extends MyVMwareOnlineSyncResult {

   /**
    * entitlementAccounts stays null unless set, and the inherited authenticationInfo may also be
    * null.
    */
   private static final long serialVersionUID = 1L;

   /**
    * All valid entitlement accounts of the user that is authenticated with given
    * credentials.
    */
   public MyVMwareEntitlementAccount[] entitlementAccounts;
}
