/*
 * Fills in display text on UI entitlement accounts and folders for the online sync editor, which
 * calls it while converting remote objects. An account name comes from a localized format template
 * that receives the EA number and then the EA name, while a folder's name is copied unchanged from
 * the remote folder.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncObjectsFormatter;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareEntitlementAccount;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFolder;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementAccount;
import com.vmware.license.myvmware.client.entitlementreport.Folder;

public class MyVMwareOnlineSyncObjectsFormatterImpl implements
        MyVMwareOnlineSyncObjectsFormatter {

    @Override
    public void formatEntitlementAccount(
            MyVMwareEntitlementAccount uiEntitlementAccount,
            EntitlementAccount myVMwareEntitlementAccount) {
        // A null UI account is left alone and nothing is formatted.
        if (uiEntitlementAccount == null) {
            return;
        }

        // Arguments go to the template in a fixed order, EA number first and EA name second, and
        // the text it returns becomes the account's formatted name.
        String accountDisplayName =
            ManagementUtil.getLocalizedString(
                "myVMwareOnlineSync.entitlementAccountFormat",
                myVMwareEntitlementAccount.getEaNumber(),
                myVMwareEntitlementAccount.getEaName());
        uiEntitlementAccount.setFormattedEaName(accountDisplayName);
    }

    @Override
    public void formatFolder(MyVMwareFolder uiFolder, Folder myVMwareFolder) {
        uiFolder.setFormattedName(myVMwareFolder.getFolderName());
    }
}
