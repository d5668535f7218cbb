package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.management.MyVMwareOnlineSyncObjectsFormatter;
import com.vmware.license.client.cis.management.ds.MyVMwareEntitlementAccount;
import com.vmware.license.client.cis.management.ds.MyVMwareFolder;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementAccount;
import com.vmware.license.myvmware.client.entitlementreport.Folder;

/**
 * Implementation of the {@link com.vmware.license.client.cis.management.MyVMwareOnlineSyncObjectsFormatter} interface.
 */
public class MyVMwareOnlineSyncObjectsFormatterImpl implements MyVMwareOnlineSyncObjectsFormatter {

   /**
    * Format the {@link MyVMwareEntitlementAccount} UI object.
    *
    * @param myVMwareEntitlementAccount input MyVMwareEntitlementAccount UI object to be formatted.
    * @param entitlementAccount the source EntitlementAccount corresponding the UI object.
    */
   @Override
   public void formatEntitlementAccount(MyVMwareEntitlementAccount myVMwareEntitlementAccount, EntitlementAccount entitlementAccount) {
      // Only the UI object is null-checked. A null UI object makes this a no-op, while
      // entitlementAccount is dereferenced below.
      if (myVMwareEntitlementAccount == null) {
         return;
      }

      // EA formatted name is built from the localized format with the EA number and name
      myVMwareEntitlementAccount.setFormattedEaName(ManagementUtil.getLocalizedString(
            "myVMwareOnlineSync.entitlementAccountFormat",
            entitlementAccount.getEaNumber(),
            entitlementAccount.getEaName()));
   }

   /**
    * Format the {@link MyVMwareFolder} UI object
    * @param myVMwareFolder input {@link MyVMwareFolder} object to be formatted.
    * @param folder the source Folder corresponding to the UI object.
    */
   @Override
   public void formatFolder(MyVMwareFolder myVMwareFolder, Folder folder) {
      // Folder formatted name = folder name
      myVMwareFolder.setFormattedName(folder.getFolderName());
   }

}
