/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class EditionSnapshot extends Snapshot {

   private String _editionName;

   private String _editionKey;

   private LicenseKeySnapshot[] _licenseKeys;

   public String getEditionName() {
      return _editionName;
   }

   public void setEditionName(String editionName) {
      _editionName = editionName;
   }

   public String getEditionKey() {
      return _editionKey;
   }

   public void setEditionKey(String editionKey) {
      _editionKey = editionKey;
   }

   public LicenseKeySnapshot[] getLicenseKeys() {
      return _licenseKeys;
   }

   public void setLicenseKeys(LicenseKeySnapshot[] licenseKeys) {
      _licenseKeys = licenseKeys;
   }
}
