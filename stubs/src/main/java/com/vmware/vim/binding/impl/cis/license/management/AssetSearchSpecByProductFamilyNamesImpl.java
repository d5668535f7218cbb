/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

public class AssetSearchSpecByProductFamilyNamesImpl extends com.vmware.vim.binding.cis.license.management.AssetSearchSpec {

   private String[] _productFamilyNames;

   private boolean _inverseSearch;

   public String[] getProductFamilyNames() {
      return _productFamilyNames;
   }

   public void setProductFamilyNames(String[] productFamilyNames) {
      _productFamilyNames = productFamilyNames;
   }

   public boolean isInverseSearch() {
      return _inverseSearch;
   }

   public void setInverseSearch(boolean inverseSearch) {
      _inverseSearch = inverseSearch;
   }
}
