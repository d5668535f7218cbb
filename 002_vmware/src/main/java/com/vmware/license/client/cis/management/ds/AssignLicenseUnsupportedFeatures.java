/*
 * Wraps one map from license URI to that license's unsupported-feature details; the getter returns
 * the stored map itself, and it is null until the setter runs.
 */
package com.vmware.license.client.cis.management.ds;

import java.net.URI;
import java.util.Map;

// this is the result of license validation for features
public class AssignLicenseUnsupportedFeatures {
   private Map<URI, AssignLicenseUnsupportedLicenseFeatures> _licenseRefToUnsupportedFeatures;

   public Map<URI, AssignLicenseUnsupportedLicenseFeatures> getLicenseRefToUnsupportedFeatures() {
      return _licenseRefToUnsupportedFeatures;
   }

   public void setLicenseRefToUnsupportedFeatures(
         Map<URI, AssignLicenseUnsupportedLicenseFeatures> licenseRefToUnsupportedFeatures) {
      _licenseRefToUnsupportedFeatures = licenseRefToUnsupportedFeatures;
   }
}
