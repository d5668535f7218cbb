/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.Future;

/**
 * Properties recorded for assets over time.
 */
public interface LicenseAssetPropertyManager extends ManagedObject {

   enum PropertyType {
      ABT
   }

   /**
    * A property value of an asset, and when it was set and removed.
    */
   class AssetPropertyEntry {
      private Long _assetId;
      private String _value;
      private long _createTimestamp;
      private long _deleteTimestamp;

      public Long getAssetId() {
         return _assetId;
      }

      public void setAssetId(Long assetId) {
         _assetId = assetId;
      }

      public String getValue() {
         return _value;
      }

      public void setValue(String value) {
         _value = value;
      }

      public long getCreateTimestamp() {
         return _createTimestamp;
      }

      public void setCreateTimestamp(long createTimestamp) {
         _createTimestamp = createTimestamp;
      }

      public long getDeleteTimestamp() {
         return _deleteTimestamp;
      }

      public void setDeleteTimestamp(long deleteTimestamp) {
         _deleteTimestamp = deleteTimestamp;
      }
   }

   void queryAssetPropertyEntries(String propertyType, Future<AssetPropertyEntry[]> result);
}
