/*
 * Mutable holder that links an entitlement account's id and name to an array of folder ids; every
 * field starts null until its setter is called.
 */
package com.vmware.license.client.cis.myvmwaresync.ds;

public class EntitlementAccountToFoldersIds {
   private String _entitlementAccountId;
   private String _entitlementAccountName;
   private String[] folderIds;

   public String getEntitlementAccountId() {
      return _entitlementAccountId;
   }

   public void setEntitlementAccountId(String value) {
      _entitlementAccountId = value;
   }
   
   public String getEntitlementAccountName() {
      return _entitlementAccountName;
   }

   public void setEntitlementAccountName(String value) {
      _entitlementAccountName = value;
   }

   public String[] getFolderIds() {
      return folderIds;
   }

   /**
    * Stores the caller's array itself, so later changes to that array show through getFolderIds.
    */
   public void setFolderIds(String[] folderIds) {
      this.folderIds = folderIds;
   }
}
