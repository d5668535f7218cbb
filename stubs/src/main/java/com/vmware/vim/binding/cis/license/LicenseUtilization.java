/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class LicenseUtilization {

   private License _license;

   private ProductUsage[] _usage;

   private boolean _isLicenseAssigned;

   public License getLicense() {
      return _license;
   }

   public void setLicense(License license) {
      _license = license;
   }

   public ProductUsage[] getUsage() {
      return _usage;
   }

   public void setUsage(ProductUsage[] usage) {
      _usage = usage;
   }

   public boolean isIsLicenseAssigned() {
      return _isLicenseAssigned;
   }

   public void setIsLicenseAssigned(boolean isLicenseAssigned) {
      _isLicenseAssigned = isLicenseAssigned;
   }
}
