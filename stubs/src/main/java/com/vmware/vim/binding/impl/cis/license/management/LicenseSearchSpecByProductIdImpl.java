/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

public class LicenseSearchSpecByProductIdImpl extends com.vmware.vim.binding.cis.license.management.LicenseSearchSpec {

   private String _productId;

   public LicenseSearchSpecByProductIdImpl() {
   }

   public LicenseSearchSpecByProductIdImpl(String productId) {
      setProductId(productId);
   }

   public String getProductId() {
      return _productId;
   }

   public void setProductId(String productId) {
      _productId = productId;
   }
}
