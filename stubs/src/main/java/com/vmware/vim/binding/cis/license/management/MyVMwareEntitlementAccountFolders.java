/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

public class MyVMwareEntitlementAccountFolders {

   private String _eaNumber;

   private String _eaName;

   private String[] _folderIds;

   public String getEaNumber() {
      return _eaNumber;
   }

   public void setEaNumber(String eaNumber) {
      _eaNumber = eaNumber;
   }

   public String getEaName() {
      return _eaName;
   }

   public void setEaName(String eaName) {
      _eaName = eaName;
   }

   public String[] getFolderIds() {
      return _folderIds;
   }

   public void setFolderIds(String[] folderIds) {
      _folderIds = folderIds;
   }
}
