package com.vmware.license.client.cis.myvmwaresync.ds;

import java.util.Date;

/**
 * What a My VMware sync was made from: the My VMware user, the entitlement accounts with their
 * folders, and the period of the report.
 */
public class MyVMwareSyncContext {

   private String _myVMwareUsername;
   private EntitlementAccountToFoldersIds[] _entitlementAccountsToFoldersIds;
   private Date _fromDate;
   private Date _toDate;

   public String getMyVMwareUsername() {
      return _myVMwareUsername;
   }

   public void setMyVMwareUsername(String myVMwareUsername) {
      _myVMwareUsername = myVMwareUsername;
   }

   public EntitlementAccountToFoldersIds[] getEntitlementAccountsToFoldersIds() {
      return _entitlementAccountsToFoldersIds;
   }

   public void setEntitlementAccountsToFoldersIds(
         EntitlementAccountToFoldersIds[] entitlementAccountsToFoldersIds) {
      _entitlementAccountsToFoldersIds = entitlementAccountsToFoldersIds;
   }

   public Date getFromDate() {
      return _fromDate;
   }

   public void setFromDate(Date fromDate) {
      _fromDate = fromDate;
   }

   public Date getToDate() {
      return _toDate;
   }

   public void setToDate(Date toDate) {
      _toDate = toDate;
   }
}
