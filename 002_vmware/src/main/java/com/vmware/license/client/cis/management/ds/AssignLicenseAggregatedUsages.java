package com.vmware.license.client.cis.management.ds;

import java.net.URI;
import java.util.Map;

// this object represents a mapping from license reference to the aggregated license usage
// for assign task
public class AssignLicenseAggregatedUsages {
   /**
    * This is the top level. Each license URI maps to per product usages, which in turn map cost
    * unit ids to usage.
    */
   private Map<URI, AssignLicenseAggregatedLicenseUsages> _licenseRefToLicenseUsages;

   public Map<URI, AssignLicenseAggregatedLicenseUsages> getLicenseRefToLicenseUsages() {
      return _licenseRefToLicenseUsages;
   }

   public void setLicenseRefToLicenseUsages(
         Map<URI, AssignLicenseAggregatedLicenseUsages> licenseRefToLicenseUsages) {
      _licenseRefToLicenseUsages = licenseRefToLicenseUsages;
   }
}
