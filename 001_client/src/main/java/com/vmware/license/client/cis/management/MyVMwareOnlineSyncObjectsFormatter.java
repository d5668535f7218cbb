package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.management.ds.MyVMwareEntitlementAccount;
import com.vmware.license.client.cis.management.ds.MyVMwareFolder;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementAccount;
import com.vmware.license.myvmware.client.entitlementreport.Folder;

/**
 * An object of this type is able to transform management
 * objects for display as tabular data
 */
public interface MyVMwareOnlineSyncObjectsFormatter {

   /**
    * Printing in tabular format the attributes of myvmware entitlement account
    *
    * @param eaDataObject myvmware entitlement account to print
    */
   void formatEntitlementAccount(MyVMwareEntitlementAccount eaDataObject, EntitlementAccount ea);

   /**
    * Printing in tabular format the attributes of myvmware folder
    *
    * @param folderDataObject myvmware folder object to print
    */
   void formatFolder(MyVMwareFolder folderDataObject, Folder folder);

}
