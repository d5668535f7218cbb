/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class CostUnit {

   private String _id;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      _id = id;
   }
}
