/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class LicenseKeySnapshot extends Snapshot {

   private AssetSnapshot[] _multiVcAssets;

   private String _licenseKey;

   private boolean _expired;

   public String getLicenseKey() {
      return _licenseKey;
   }

   public void setLicenseKey(String licenseKey) {
      _licenseKey = licenseKey;
   }

   public boolean isExpired() {
      return _expired;
   }

   public void setExpired(boolean expired) {
      _expired = expired;
   }

   public AssetSnapshot[] getMultiVcAssets() {
      return _multiVcAssets;
   }

   public void setMultiVcAssets(AssetSnapshot[] multiVcAssets) {
      _multiVcAssets = multiVcAssets;
   }
}
