/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class LicenseAssignmentSnapshot extends Snapshot {

   private String _assetId;

   private String _editionName;

   private String _licenseKey;

   private Long _expirationTimestamp;

   private String _scope;

   private VCenter[] _vcGroup;
   private String _editionKey;

   private String _vcName;

   public String getAssetId() {
      return _assetId;
   }

   public void setAssetId(String assetId) {
      _assetId = assetId;
   }

   public String getEditionName() {
      return _editionName;
   }

   public void setEditionName(String editionName) {
      _editionName = editionName;
   }

   public String getLicenseKey() {
      return _licenseKey;
   }

   public void setLicenseKey(String licenseKey) {
      _licenseKey = licenseKey;
   }

   public Long getExpirationTimestamp() {
      return _expirationTimestamp;
   }

   public void setExpirationTimestamp(Long expirationTimestamp) {
      _expirationTimestamp = expirationTimestamp;
   }

   public String getScope() {
      return _scope;
   }

   public void setScope(String scope) {
      _scope = scope;
   }

   public VCenter[] getVcGroup() {
      return _vcGroup;
   }

   public void setVcGroup(VCenter[] vcGroup) {
      _vcGroup = vcGroup;
   }

   public String getVcName() {
      return _vcName;
   }

   public void setVcName(String vcName) {
      _vcName = vcName;
   }

   public String getEditionKey() {
      return _editionKey;
   }

   public void setEditionKey(String editionKey) {
      _editionKey = editionKey;
   }
}
