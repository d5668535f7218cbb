package com.vmware.license.myvmware.client.upgrade.impl.rest;

/**
 * Class that holds the REST service request for checking for license upgrade eligibility.
 */
public class CheckLicenseUpgradeEligibilityRequest {

   /**
    * Holds the caller's array itself, since the setter does not copy it.
    */
   private String[] _licenseKeys;

   public String[] getLicenseKeys() {
      return _licenseKeys;
   }

   public void setLicenseKeys(final String[] licenseKeys) {
      _licenseKeys = licenseKeys;
   }
}
