/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class AssetSnapshot extends Snapshot {

   private String _assetScope;

   private String _assetId;

   private String _assetName;

   public String getAssetId() {
      return _assetId;
   }

   public void setAssetId(String assetId) {
      _assetId = assetId;
   }

   public String getAssetName() {
      return _assetName;
   }

   public void setAssetName(String assetName) {
      _assetName = assetName;
   }

   public String getAssetScope() {
      return _assetScope;
   }

   public void setAssetScope(String assetScope) {
      _assetScope = assetScope;
   }
}
