/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

public class LicenseProductRestriction {

   private Product _product;

   private LicenseProductCapability[] _capability;

   private CostUnitLimit[] _costUnitsLimit;

   public Product getProduct() {
      return _product;
   }

   public void setProduct(Product product) {
      _product = product;
   }

   public LicenseProductCapability[] getCapability() {
      return _capability;
   }

   public void setCapability(LicenseProductCapability[] capability) {
      _capability = capability;
   }

   public CostUnitLimit[] getCostUnitsLimit() {
      return _costUnitsLimit;
   }

   public void setCostUnitsLimit(CostUnitLimit[] costUnitsLimit) {
      _costUnitsLimit = costUnitsLimit;
   }
}
