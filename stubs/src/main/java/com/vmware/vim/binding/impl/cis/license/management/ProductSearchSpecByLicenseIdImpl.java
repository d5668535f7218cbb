/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import java.net.URI;

public class ProductSearchSpecByLicenseIdImpl extends com.vmware.vim.binding.cis.license.management.ProductSearchSpec {

   private URI _licenseId;

   public ProductSearchSpecByLicenseIdImpl() {
   }

   public ProductSearchSpecByLicenseIdImpl(URI licenseId) {
      setLicenseId(licenseId);
   }

   public URI getLicenseId() {
      return _licenseId;
   }

   public void setLicenseId(URI licenseId) {
      _licenseId = licenseId;
   }
}
