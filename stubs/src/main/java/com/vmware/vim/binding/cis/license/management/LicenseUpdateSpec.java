/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import java.net.URI;

public class LicenseUpdateSpec {

   private URI _licenseId;

   private String _name;

   public URI getLicenseId() {
      return _licenseId;
   }

   public void setLicenseId(URI licenseId) {
      _licenseId = licenseId;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }
}
