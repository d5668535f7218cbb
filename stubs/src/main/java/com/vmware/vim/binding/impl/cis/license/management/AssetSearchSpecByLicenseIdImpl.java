/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import java.net.URI;

public class AssetSearchSpecByLicenseIdImpl extends com.vmware.vim.binding.cis.license.management.AssetSearchSpec {

   private URI _licenseId;

   private String _productFamilyName;

   public URI getLicenseId() {
      return _licenseId;
   }

   public void setLicenseId(URI licenseId) {
      _licenseId = licenseId;
   }

   public String getProductFamilyName() {
      return _productFamilyName;
   }

   public void setProductFamilyName(String productFamilyName) {
      _productFamilyName = productFamilyName;
   }
}
