/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import java.net.URI;

public class AssetUpdateLicenseSpec {

   private URI _assetId;

   private URI _licenseId;

   private LicenseAddSpec _licenseAddSpec;

   private boolean _placeInEval;

   public URI getAssetId() {
      return _assetId;
   }

   public void setAssetId(URI assetId) {
      _assetId = assetId;
   }

   public URI getLicenseId() {
      return _licenseId;
   }

   public void setLicenseId(URI licenseId) {
      _licenseId = licenseId;
   }

   public LicenseAddSpec getLicenseAddSpec() {
      return _licenseAddSpec;
   }

   public void setLicenseAddSpec(LicenseAddSpec licenseAddSpec) {
      _licenseAddSpec = licenseAddSpec;
   }

   public boolean isPlaceInEval() {
      return _placeInEval;
   }

   public void setPlaceInEval(boolean placeInEval) {
      _placeInEval = placeInEval;
   }
}
