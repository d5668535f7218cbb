/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

public class ProductFamily {

   private String _name;

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }
}
