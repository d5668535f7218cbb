package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.MyVMwareEntitlementAccount;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of validation of myVMware credentials and
 * extracting from the given authenticated info all entitlement accounts
 * associated with the specified myVMware account.
 */
@data
public class MyVMwareOnlineSyncCredentialsResult
      extends  MyVMwareOnlineSyncResult{
   private static final long serialVersionUID = 1L;

   /**
    * The base class also carries the latest authentication info alongside these accounts.
    */
   public MyVMwareEntitlementAccount[] entitlementAccounts;
}
