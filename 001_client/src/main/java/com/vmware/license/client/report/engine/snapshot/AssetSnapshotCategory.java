/*
 * Groups asset snapshots into categories keyed by asset id, asset name and asset scope, on top of
 * the edition name and cost unit that the base class compares. Two snapshots share a category only
 * when all five values match. Asset name and scope may be null, but asset id, edition name and
 * cost unit must be non-null, or equals and hashCode throw.
 */
package com.vmware.license.client.report.engine.snapshot;

import com.vmware.vim.binding.license.usage.AssetSnapshot;

/**
 * 
 * This class represents a category that contains a list of snapshots for Assets
 * related to the specific edition and costUnit.
 */
public class AssetSnapshotCategory extends SnapshotCategory {

   private final String _assetId;

   private final String _assetName;

   private final String _assetScope;

   public AssetSnapshotCategory(String editionName, AssetSnapshot assetSnapshot) {
      this(editionName, assetSnapshot.getAssetId(), assetSnapshot.getAssetName(), assetSnapshot
         .getAssetScope(), assetSnapshot.getCostUnit());
   }

   public AssetSnapshotCategory(String editionName, String assetId, String assetName,
            String assetScope, String costUnit) {
      super(editionName, costUnit);
      _assetId = assetId;
      _assetName = assetName;
      _assetScope = assetScope;
   }

   public String getAssetId() {
      return _assetId;
   }

   public String getAssetName() {
      return _assetName;
   }

   public String getAssetScope() {
      return _assetScope;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof AssetSnapshotCategory)) {
         return false;
      }
      if (!super.equals(obj)) {
         return false;
      }

      AssetSnapshotCategory other = (AssetSnapshotCategory) obj;

      if(!_assetId.equals(other._assetId)) {
         return false;
      }

      // Two null names count as equal, and a null name never equals a non-null one; scope follows
      // the same rule below.
      if(_assetName != null) {
         if(!_assetName.equals(other._assetName))
            return false;
      } else {
         if(other._assetName != null)
            return false;
      }

      if(_assetScope != null)
         return _assetScope.equals(other._assetScope);
      else
         return other._assetScope == null;
   }

   @Override
   public int hashCode() {
      // Null name and scope add nothing to the hash, so with both null the result is
      // assetId.hashCode() * 31 + super.hashCode(). This matches equals, which treats two nulls as
      // equal.
      int result = _assetId.hashCode();
      if(_assetName != null) {
         result += 31 * _assetName.hashCode();
      }
      if(_assetScope != null) {
         result +=  31 * _assetScope.hashCode();
      }

      return result * 31 + super.hashCode();
   }
}
