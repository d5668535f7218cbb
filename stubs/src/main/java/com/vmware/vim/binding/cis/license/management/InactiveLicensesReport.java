/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import com.vmware.vim.binding.vmodl.Binary;

public class InactiveLicensesReport {

   private Binary _data;

   private String _version;

   private int _inactiveLicensesTotal;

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

   public int getInactiveLicensesTotal() {
      return _inactiveLicensesTotal;
   }

   public void setInactiveLicensesTotal(int inactiveLicensesTotal) {
      _inactiveLicensesTotal = inactiveLicensesTotal;
   }
}
