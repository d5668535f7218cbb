/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class ReportAssetInfo {

   private String _name;

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }
}
