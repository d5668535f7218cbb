/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class ReportProduct {

   private String _id;

   private String _name;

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
}
