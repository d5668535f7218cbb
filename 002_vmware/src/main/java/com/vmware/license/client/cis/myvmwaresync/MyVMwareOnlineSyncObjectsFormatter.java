package com.vmware.license.client.cis.myvmwaresync;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareEntitlementAccount;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFolder;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementAccount;
import com.vmware.license.myvmware.client.entitlementreport.Folder;

/**
 * Interface used by conversion utilities to format some objects after their conversion from the
 * ones used by the stubs.
 *
 */
public interface MyVMwareOnlineSyncObjectsFormatter {

   /**
    * Formats an entitlement account after its conversion.
    *
    * @param myVMwareEntitlementAccount
    *           converted entitlement account.
    * @param sourceEntitlementAccount
    *           source entitlement account.
    */
   void formatEntitlementAccount(MyVMwareEntitlementAccount myVMwareEntitlementAccount,
      EntitlementAccount sourceEntitlementAccount);

   /**
    * Formats a folder after its conversion.
    *
    * @param myVMwareFolder
    *           converted folder.
    * @param sourceFolder
    *           source folder.
    */
   void formatFolder(MyVMwareFolder myVMwareFolder, Folder sourceFolder);
}
