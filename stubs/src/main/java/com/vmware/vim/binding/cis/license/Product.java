/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

public class Product {

   private String _name;

   private ProductFamily _family;

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public ProductFamily getFamily() {
      return _family;
   }

   public void setFamily(ProductFamily family) {
      _family = family;
   }
}
