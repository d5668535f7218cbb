/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license.management;

import com.vmware.vim.binding.vmodl.Binary;

public class MyVMwareLicenseReport {

   private Binary _data;

   public Binary getData() {
      return _data;
   }

   public void setData(Binary data) {
      _data = data;
   }
}
