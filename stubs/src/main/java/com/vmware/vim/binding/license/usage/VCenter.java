/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class VCenter {

   private String _id;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      _id = id;
   }
}
