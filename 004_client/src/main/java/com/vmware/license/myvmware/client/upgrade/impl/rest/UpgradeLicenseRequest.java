package com.vmware.license.myvmware.client.upgrade.impl.rest;

/**
 * Class that holds the REST service request for upgrading a license.
 */
public class UpgradeLicenseRequest {

   /**
    * The single key to upgrade. The client never sends it null or empty.
    */
   private String _licenseKey;

   public String getLicenseKey() {
      return _licenseKey;
   }

   public void setLicenseKey(final String licenseKey) {
      _licenseKey = licenseKey;
   }
}
