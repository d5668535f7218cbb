/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class LicenseEntry {

   private long _licenseId;

   private String _licenseKey;

   private String _editionName;

   private String _costUnit;

   private int _capacity;

   private Long _expirationTimestamp;

   public long getLicenseId() {
      return _licenseId;
   }

   public void setLicenseId(long licenseId) {
      _licenseId = licenseId;
   }

   public String getLicenseKey() {
      return _licenseKey;
   }

   public void setLicenseKey(String licenseKey) {
      _licenseKey = licenseKey;
   }

   public String getEditionName() {
      return _editionName;
   }

   public void setEditionName(String editionName) {
      _editionName = editionName;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(String costUnit) {
      _costUnit = costUnit;
   }

   public int getCapacity() {
      return _capacity;
   }

   public void setCapacity(int capacity) {
      _capacity = capacity;
   }

   public Long getExpirationTimestamp() {
      return _expirationTimestamp;
   }

   public void setExpirationTimestamp(Long expirationTimestamp) {
      _expirationTimestamp = expirationTimestamp;
   }
}
