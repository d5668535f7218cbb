/*
 * Groups license assignment snapshots by asset id, license key and edition key, on top of the base
 * edition name and cost unit, all copied from one snapshot at construction. Two categories are
 * equal only when every one of these values matches. License key and edition key may be null; the
 * other values must be non-null.
 */
package com.vmware.license.client.report.engine.snapshot;

import com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot;

public class LicenseAssignmentSnapshotCategory extends SnapshotCategory {

   private final String _assetId;

   private final String _licenseKey;

   private final String _editionKey;

   public LicenseAssignmentSnapshotCategory(LicenseAssignmentSnapshot snapshot) {
      super(snapshot.getEditionName(), snapshot.getCostUnit());

      _assetId = snapshot.getAssetId();
      _licenseKey = snapshot.getLicenseKey();
      _editionKey = snapshot.getEditionKey();
   }

   public String getAssetId() {
      return _assetId;
   }

   public String getLicenseKey() {
      return _licenseKey;
   }

   public String getEditionKey() {
      return _editionKey;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof LicenseAssignmentSnapshotCategory)) {
         return false;
      }
      if (!super.equals(obj)) {
         return false;
      }

      LicenseAssignmentSnapshotCategory other = (LicenseAssignmentSnapshotCategory) obj;

      if(!_assetId.equals(other.getAssetId())) {
         return false;
      }

      // A null license key matches only another null key, and edition key below follows the same
      // rule.
      if(_licenseKey != null) {
         if(!_licenseKey.equals(other.getLicenseKey()))
            return false;
      } else {
         if(other.getLicenseKey() != null)
            return false;
      }

      if(_editionKey != null)
         return _editionKey.equals(other.getEditionKey());
      else
         return other._editionKey == null;
   }

   @Override
   public int hashCode() {
      // Null keys are skipped, which keeps the hash consistent with equals where two nulls are
      // equal. The key part is then scaled by 31 and combined with the base hash.
      int result = _assetId.hashCode();
      if(_licenseKey != null) {
         result += 31 * _licenseKey.hashCode();
      }
      if(_editionKey != null) {
         result += 31 * _editionKey.hashCode();
      }
      result = 31 * result  + super.hashCode();
      return result;
   }
}
