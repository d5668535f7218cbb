/*
 * Mutable filter for license searches by license type and by whether a license is assigned. Both
 * fields are null until set.
 */
package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.management.ds.LicenseType;

/**
 * Search properties for license requests.
 */
public class LicenseSearchProperties {
   private LicenseType _licenseType;
   private Boolean _licenseAssigned;
   
   public LicenseSearchProperties() {}
   
   /**
    * License type
    */
   public LicenseType getLicenseType() {
      return _licenseType;
   }
   
   public void setLicenseType(LicenseType licenseType) {
      _licenseType = licenseType;
   }
   
   /**
    * Assigned licenses flag
    */
   public Boolean isLicenseAssigned() {
      return _licenseAssigned;
   }
   
   public void setLicenseAssigned(Boolean licenseAssigned) {
      _licenseAssigned = licenseAssigned;
   }
}
