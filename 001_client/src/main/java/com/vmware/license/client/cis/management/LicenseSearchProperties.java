package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.management.ds.LicenseType;

/**
 * Contains information that helps find a set of {@link License}s containing
 * specific values in their properties
 */
public class LicenseSearchProperties {
   private LicenseType  _licenseType;
   /**
    * Boxed so the filter has three states: true, false, or null for no filter on assignment.
    */
   private Boolean      _licenseAssigned;

   /**
    * Returns the {@link LicenseType} of the {@link License}s to be found.
    * In case it is <code>null</code> all license types should be considered.
    */
   public LicenseType getLicenseType() {
      return _licenseType;
   }

   /**
    * Sets the {@link LicenseType} of the {@link License}s to be found
    */
   public void setLicenseType(final LicenseType licenseType) {
      _licenseType = licenseType;
   }

   /**
    * Returns true if the {@link License}s to be found should be assigned.
    * Null means we are looking for all {@link License}s.
    * This is used for filtering during search.
    */
   public Boolean isLicenseAssigned() {
      // Unboxing this into a boolean throws NullPointerException when the filter is unset.
      return _licenseAssigned;
   }

   /**
    * Sets the licenseAssigned property value to <code>isLicenseAssigned</code>
    */
   public void setLicenseAssigned(final Boolean isLicenseAssigned) {
      _licenseAssigned = isLicenseAssigned;
   }
}
