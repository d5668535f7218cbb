/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

public class AssetSearchSpecByLicenseState extends AssetSearchSpec {

   private String _licenseState;

   public String getLicenseState() {
      return _licenseState;
   }

   public void setLicenseState(String licenseState) {
      _licenseState = licenseState;
   }

   /**
    * The licence states an asset can be searched by.
    */
   public enum LicenseState {
      evaluation, licensed, expired
   }
}
