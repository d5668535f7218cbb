/*
 * Bundles a license with the LicenseAssignRestriction values that apply to assigning it and a flag
 * for mixed expiration times. Fields are stored as given, and the restrictions array may be null.
 */
package com.vmware.license.client.cis.management.ds;

public class LicenseAssignInfo {
   private License _license;
   private LicenseAssignRestriction[] _assignRestrictions;
   /**
    * The boolean is false until it is set.
    */
   private boolean _expirationTimeMixed;

   public License getLicense() {
      return _license;
   }

   public void setLicense(License license) {
      _license = license;
   }

   public LicenseAssignRestriction[] getAssignRestrictions() {
      return _assignRestrictions;
   }

   public void setAssignRestrictions(LicenseAssignRestriction[] assignRestrictions) {
      _assignRestrictions = assignRestrictions;
   }

   public boolean isExpirationTimeMixed() {
      return _expirationTimeMixed;
   }

   public void setExpirationTimeMixed(boolean expirationTimeMixed) {
      _expirationTimeMixed = expirationTimeMixed;
   }
}
