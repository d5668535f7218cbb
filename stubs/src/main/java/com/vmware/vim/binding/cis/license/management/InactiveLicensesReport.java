/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license.management;

import com.vmware.vim.binding.vmodl.Binary;

public class InactiveLicensesReport {

   private Binary _data;

   private String _version;

   private int _inactiveLicensesCount;

   public Binary getData() {
      return _data;
   }

   public void setData(Binary data) {
      _data = data;
   }

   public String getVersion() {
      return _version;
   }

   public void setVersion(String version) {
      _version = version;
   }

   public int getInactiveLicensesCount() {
      return _inactiveLicensesCount;
   }

   public void setInactiveLicensesCount(int inactiveLicensesCount) {
      _inactiveLicensesCount = inactiveLicensesCount;
   }
}
