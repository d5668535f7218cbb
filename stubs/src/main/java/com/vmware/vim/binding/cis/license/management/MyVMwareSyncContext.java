/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import java.util.Calendar;

public class MyVMwareSyncContext {

   private String _username;

   private MyVMwareEntitlementAccountFolders[] _entitlementAccountFolders;

   private Calendar _syncFromDate;

   private Calendar _syncToDate;

   public String getUsername() {
      return _username;
   }

   public void setUsername(String username) {
      _username = username;
   }

   public MyVMwareEntitlementAccountFolders[] getEntitlementAccountFolders() {
      return _entitlementAccountFolders;
   }

   public void setEntitlementAccountFolders(MyVMwareEntitlementAccountFolders[] entitlementAccountFolders) {
      _entitlementAccountFolders = entitlementAccountFolders;
   }

   public Calendar getSyncFromDate() {
      return _syncFromDate;
   }

   public void setSyncFromDate(Calendar syncFromDate) {
      _syncFromDate = syncFromDate;
   }

   public Calendar getSyncToDate() {
      return _syncToDate;
   }

   public void setSyncToDate(Calendar syncToDate) {
      _syncToDate = syncToDate;
   }
}
