/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import java.util.Calendar;

public class MyVMwareSyncInfo {

   private Calendar _inventorySyncTimestamp;

   private int _licensesAddedTotal;

   private int _licensesUpdatedTotal;

   private int _licensesRemovedTotal;

   private MyVMwareSyncContext _myVMwareSyncContext;

   public Calendar getInventorySyncTimestamp() {
      return _inventorySyncTimestamp;
   }

   public void setInventorySyncTimestamp(Calendar inventorySyncTimestamp) {
      _inventorySyncTimestamp = inventorySyncTimestamp;
   }

   public int getLicensesAddedTotal() {
      return _licensesAddedTotal;
   }

   public void setLicensesAddedTotal(int licensesAddedTotal) {
      _licensesAddedTotal = licensesAddedTotal;
   }

   public int getLicensesUpdatedTotal() {
      return _licensesUpdatedTotal;
   }

   public void setLicensesUpdatedTotal(int licensesUpdatedTotal) {
      _licensesUpdatedTotal = licensesUpdatedTotal;
   }

   public int getLicensesRemovedTotal() {
      return _licensesRemovedTotal;
   }

   public void setLicensesRemovedTotal(int licensesRemovedTotal) {
      _licensesRemovedTotal = licensesRemovedTotal;
   }

   public MyVMwareSyncContext getMyVMwareSyncContext() {
      return _myVMwareSyncContext;
   }

   public void setMyVMwareSyncContext(MyVMwareSyncContext myVMwareSyncContext) {
      _myVMwareSyncContext = myVMwareSyncContext;
   }
}
