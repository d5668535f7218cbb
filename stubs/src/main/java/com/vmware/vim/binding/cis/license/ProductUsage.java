/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class ProductUsage {

   private String _productId;

   private CostUnitUsage[] _costUnitsUsage;

   public String getProductId() {
      return _productId;
   }

   public void setProductId(String productId) {
      _productId = productId;
   }

   public CostUnitUsage[] getCostUnitsUsage() {
      return _costUnitsUsage;
   }

   public void setCostUnitsUsage(CostUnitUsage[] costUnitsUsage) {
      _costUnitsUsage = costUnitsUsage;
   }
}
