/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class ProductUtilization {

   private Product _product;

   private CostUnitUsage[] _costUnitsUsage;

   private CostUnitLimit[] _costUnitsLimit;

   public Product getProduct() {
      return _product;
   }

   public void setProduct(Product product) {
      _product = product;
   }

   public CostUnitUsage[] getCostUnitsUsage() {
      return _costUnitsUsage;
   }

   public void setCostUnitsUsage(CostUnitUsage[] costUnitsUsage) {
      _costUnitsUsage = costUnitsUsage;
   }

   public CostUnitLimit[] getCostUnitsLimit() {
      return _costUnitsLimit;
   }

   public void setCostUnitsLimit(CostUnitLimit[] costUnitsLimit) {
      _costUnitsLimit = costUnitsLimit;
   }
}
