/*
 * Groups license key snapshots by license key together with the base edition name and cost unit.
 * The edition name comes from the caller, not from the snapshot.
 */
package com.vmware.license.client.report.engine.snapshot;

import com.vmware.vim.binding.license.usage.LicenseKeySnapshot;

public class LicenseKeySnapshotCategory extends SnapshotCategory {
   private String _licenseKey;
   /**
    * Carried for reporting only: it takes no part in equals or hashCode, so snapshots that differ
    * only in this number share a category.
    */
   private int _costUnitNum;

   public LicenseKeySnapshotCategory(String editionName,
            LicenseKeySnapshot snapshot) {
      this(editionName, snapshot.getLicenseKey(),
         snapshot.getCostUnit(), snapshot.getCostUnitNum());
   }

   /**
    * Private, so instances are built only from a LicenseKeySnapshot through the public
    * constructor.
    */
   private LicenseKeySnapshotCategory(String editionName, String licenseKey,
            String costUnit, int costUnitNum) {
      super(editionName, costUnit);
      _licenseKey = licenseKey;
      _costUnitNum = costUnitNum;
   }

   public String getLicenseKey() {
      return _licenseKey;
   }

   public int getCostUnitNum() {
      return _costUnitNum;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof LicenseKeySnapshotCategory)) {
         return false;
      }
      if (!super.equals(obj)) {
         return false;
      }

      LicenseKeySnapshotCategory other = (LicenseKeySnapshotCategory) obj;
      return this._licenseKey.equals(other._licenseKey)
            && this._costUnit.equals(other._costUnit);
   }

   @Override
   public int hashCode() {
      int result = _licenseKey.hashCode() * 31 + _costUnit.hashCode();
      return result * 31 + super.hashCode();
   }
}
