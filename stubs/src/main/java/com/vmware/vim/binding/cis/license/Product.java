/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class Product {

   private String _id;

   private String _name;

   private String _suiteName;

   private ProductFamily _family;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      _id = id;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public String getSuiteName() {
      return _suiteName;
   }

   public void setSuiteName(String suiteName) {
      _suiteName = suiteName;
   }

   public ProductFamily getFamily() {
      return _family;
   }

   public void setFamily(ProductFamily family) {
      _family = family;
   }
}
