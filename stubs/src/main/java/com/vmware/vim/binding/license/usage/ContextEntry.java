/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class ContextEntry {

   private long _assetId;

   private long _contextId;

   private long _licenseId;

   private String _assetKey;

   private String _scope;

   private long _vcGroupId;

   private String _vcName;

   public long getContextId() {
      return _contextId;
   }

   public void setContextId(long contextId) {
      _contextId = contextId;
   }

   public long getLicenseId() {
      return _licenseId;
   }

   public void setLicenseId(long licenseId) {
      _licenseId = licenseId;
   }

   public String getAssetKey() {
      return _assetKey;
   }

   public void setAssetKey(String assetKey) {
      _assetKey = assetKey;
   }

   public String getScope() {
      return _scope;
   }

   public void setScope(String scope) {
      _scope = scope;
   }

   public long getVcGroupId() {
      return _vcGroupId;
   }

   public void setVcGroupId(long vcGroupId) {
      _vcGroupId = vcGroupId;
   }

   public String getVcName() {
      return _vcName;
   }

   public void setVcName(String vcName) {
      _vcName = vcName;
   }

   public long getAssetId() {
      return _assetId;
   }

   public void setAssetId(long assetId) {
      _assetId = assetId;
   }
}
