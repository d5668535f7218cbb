/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class ProductFamily {

   private String _name;

   private String _version;

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public String getVersion() {
      return _version;
   }

   public void setVersion(String version) {
      _version = version;
   }
}
