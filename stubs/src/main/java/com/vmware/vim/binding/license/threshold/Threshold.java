/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.threshold;

public class Threshold {

   private String _edition;

   private String _costUnit;

   private long _limit;

   public String getEdition() {
      return _edition;
   }

   public void setEdition(String edition) {
      _edition = edition;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(String costUnit) {
      _costUnit = costUnit;
   }

   public long getLimit() {
      return _limit;
   }

   public void setLimit(long limit) {
      _limit = limit;
   }
}
