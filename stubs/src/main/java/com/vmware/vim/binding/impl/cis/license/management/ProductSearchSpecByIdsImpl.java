/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

public class ProductSearchSpecByIdsImpl extends com.vmware.vim.binding.cis.license.management.ProductSearchSpec {

   private String[] _productIds;

   public ProductSearchSpecByIdsImpl() {
   }

   public ProductSearchSpecByIdsImpl(String[] productIds) {
      setProductIds(productIds);
   }

   public String[] getProductIds() {
      return _productIds;
   }

   public void setProductIds(String[] productIds) {
      _productIds = productIds;
   }
}
