/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import java.net.URI;

public class LicenseSearchSpecByIdsImpl extends com.vmware.vim.binding.cis.license.management.LicenseSearchSpec {

   private URI[] _licenseIds;

   public LicenseSearchSpecByIdsImpl() {
   }

   public LicenseSearchSpecByIdsImpl(URI[] licenseIds) {
      setLicenseIds(licenseIds);
   }

   public URI[] getLicenseIds() {
      return _licenseIds;
   }

   public void setLicenseIds(URI[] licenseIds) {
      _licenseIds = licenseIds;
   }
}
