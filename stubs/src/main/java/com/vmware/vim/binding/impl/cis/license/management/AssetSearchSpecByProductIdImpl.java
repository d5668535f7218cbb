/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

public class AssetSearchSpecByProductIdImpl extends com.vmware.vim.binding.cis.license.management.AssetSearchSpec {

   private String _productId;

   public String getProductId() {
      return _productId;
   }

   public void setProductId(String productId) {
      _productId = productId;
   }
}
