package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * The assign license information set
 */
@data
public class LicenseAssignInfo extends DataObjectImpl {
   /**
    * Null until setLicense is called; no default license is created here.
    */
   private          License _license;
   /**
    * The same array reference is stored and returned, not a copy, so later edits by a caller show
    * through. It stays null until set.
    */
   private          LicenseAssignRestriction[] _assignRestrictions;
   /**
    * Defaults to false when never set.
    */
   private          boolean _expirationTimeMixed;

   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Get the license
    * @return the license object
    */
   public License getLicense() {
      return this._license;
   }

   /**
    * Set the license
    * @param license the license object
    */
   public void setLicense(License license) {
      this._license = license;
   }

   /**
    * Get the assignment restrictions array
    * @return the restrictions array
    */
   public LicenseAssignRestriction[] getAssignRestrictions() {
      return this._assignRestrictions;
   }

   /**
    * Set the assignment restrictions array
    * @param assignRestrictions the assignRestrictions array
    */
   public void setAssignRestrictions(LicenseAssignRestriction[] assignRestrictions) {
      this._assignRestrictions = assignRestrictions;
   }

   /**
    * Get the expirationTimeMixed flag
    * @return true if the licenses to be assigned has mixed expiration time
    */
   public boolean isExpirationTimeMixed() {
      return this._expirationTimeMixed;
   }

   /**
    * Set the expirationTimeMixed flag
    * @param expirationTimeMixed - the flag value
    */
   public void setExpirationTimeMixed(boolean expirationTimeMixed) {
      this._expirationTimeMixed = expirationTimeMixed;
   }
}
