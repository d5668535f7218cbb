/*
 * Combines edition license usage snapshots into one merged snapshot by adding usage and capacity
 * and joining license keys by their key string. The merger keeps the first snapshot object as the
 * merged one and changes it in place with each later snapshot. Keys found on both sides are merged
 * into one entry. For those keys, the usage of shared multi-VC assets and the repeated key
 * capacity are subtracted so they count once. The constructor hands this merger to the base
 * consolidator.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.snapshot.AssetSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.vim.binding.license.usage.AssetSnapshot;
import com.vmware.vim.binding.license.usage.EditionSnapshot;
import com.vmware.vim.binding.license.usage.LicenseKeySnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditionSnapshotDataConsolidatorImpl
   extends BaseSnapshotDataConsolidatorImpl<EditionSnapshotCategory, EditionSnapshot> {

   static class EditionSnapshotMergerImpl implements SnapshotMerger<EditionSnapshot> {

      @Override
      public EditionSnapshot createMergedSnapshot(EditionSnapshot snapshot) {
         // The incoming snapshot itself becomes the merged result, so later updateMergedSnapshot
         // calls change that object in place.
         return snapshot;
      }

      /**
       * Merges usage, capacity and license keys; the list of the assets is not merged.
       */
      @Override
      public void updateMergedSnapshot(EditionSnapshot mergedSnapshot, EditionSnapshot snapshot) {

         // Edition totals are summed first; the key loop below corrects them for keys and multi-VC
         // assets seen on both sides.
         mergedSnapshot.setUsage(mergedSnapshot.getUsage() + snapshot.getUsage());
         mergedSnapshot.setCapacity(mergedSnapshot.getCapacity() + snapshot.getCapacity());

         // Unlimited capacity only ever turns on: once any merged snapshot has it the flag stays
         // true, and a false value never clears it.
         if (snapshot.isUnlimitedCapacity()) {
            mergedSnapshot.setUnlimitedCapacity(true);
         }

         // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and new
         // keys are appended below.
         List<LicenseKeySnapshot> mergedLicenseKeys = new ArrayList<LicenseKeySnapshot>(
            Arrays.asList(mergedSnapshot.getLicenseKeys()));

         for (LicenseKeySnapshot key : snapshot.getLicenseKeys()) {
            LicenseKeySnapshot mergedLicenseKeySnapshot = getLicenseKeySnapshot(mergedLicenseKeys,
               key.getLicenseKey());

            // A key not seen yet is appended as the same object, so later matches for that key
            // update it in place.
            if (mergedLicenseKeySnapshot == null) {
               mergedLicenseKeys.add(createMergedLicenseKeySnapshot(key));
            } else {
               // Example: merged key usage 10, incoming key usage 8 and shared multi-VC assets
               // using 3 give key usage 10 + 8 - 3 = 15, and the edition usage loses the same 3 at
               // the end of this branch.
               int multuVcAssetsUsage = computeMultiVcAssetDuplicatedUsage(
                  mergedSnapshot.getEditionName(), mergedLicenseKeySnapshot, key);
               mergedLicenseKeySnapshot.setUsage(mergedLicenseKeySnapshot.getUsage()
                  + key.getUsage() - multuVcAssetsUsage);

               // The edition capacity above already took in this key's capacity a second time, so
               // one copy is taken off; expired or unlimited keys leave the edition capacity as it
               // stands.
               if (!mergedLicenseKeySnapshot.isExpired()
                  && !mergedLicenseKeySnapshot.isUnlimitedCapacity()) {
                  mergedSnapshot.setCapacity(mergedSnapshot.getCapacity()
                     - mergedLicenseKeySnapshot.getCapacity());
               }

               mergedSnapshot.setUsage(mergedSnapshot.getUsage() - multuVcAssetsUsage);
            }
         }

         // Written back as a new array because the list may have grown.
         mergedSnapshot.setLicenseKeys(mergedLicenseKeys.toArray(new LicenseKeySnapshot[0]));
      }

      /**
       * Linear search by exact key string; returns null when no merged entry has that key.
       */
      private LicenseKeySnapshot getLicenseKeySnapshot(List<LicenseKeySnapshot> mergedLicenseKeySnapshots,
            String licenseKey) {
         for (LicenseKeySnapshot licenseKeySnapshot : mergedLicenseKeySnapshots) {
            if (licenseKeySnapshot.getLicenseKey().equals(licenseKey)) {
               return licenseKeySnapshot;
            }
         }

         return null;
      }

      /**
       * No copy is made, so the merged key list shares objects with the source snapshots.
       */
      private LicenseKeySnapshot createMergedLicenseKeySnapshot(LicenseKeySnapshot licenseKeySnapshot) {
         return licenseKeySnapshot;
      }

      /**
       * As default policy the multi-VC assets are assumed to be included in both connected vc systems
       * and the usage of the multi-VC assets is reported only once
       *
       * @param edition
       *    the name of the edition
       * @param licKey1
       *    the first license key.
       * @param licKey2
       *    The second license key.
       * @return the usage of multi-VC assets that are duplicated.
       */
      private int computeMultiVcAssetDuplicatedUsage(String edition, LicenseKeySnapshot licKey1,
            LicenseKeySnapshot licKey2) {
         int usage = 0;
         Set<AssetSnapshot> intersection = computeIntersection(edition, licKey1.getMultiVcAssets(),
               licKey2.getMultiVcAssets());
         // Each matched asset's usage is counted once, as the amount that was reported twice.
         for (AssetSnapshot snapshot : intersection) {
            usage += snapshot.getUsage();
         }

         return usage;
      }

      private Set<AssetSnapshot> computeIntersection(String edition, AssetSnapshot[] snapshots1,
            AssetSnapshot[] snapshots2) {
         // Null asset arrays count as empty, which gives zero duplicated usage.
         AssetSnapshot[] smallerSet = snapshots2 != null ? snapshots2 : new AssetSnapshot[0];
         AssetSnapshot[] biggerSet = snapshots1 != null ? snapshots1 : new AssetSnapshot[0];

         // Swapped so the outer loop runs over the shorter array; the matches collected, and so
         // the usage summed, come from that shorter array.
         if (biggerSet.length < smallerSet.length) {
            AssetSnapshot[] temp = smallerSet;
            smallerSet = biggerSet;
            biggerSet = temp;
         }

         HashSet<AssetSnapshot> result = new HashSet<AssetSnapshot>();
         for (AssetSnapshot snapshot : smallerSet) {
            for (AssetSnapshot otherSnapshot : biggerSet) {
               // Assets match when their categories for this edition are equal, not when the
               // AssetSnapshot objects themselves are equal.
               AssetSnapshotCategory category = new AssetSnapshotCategory(edition, otherSnapshot);
               if (category.equals(new AssetSnapshotCategory(edition, snapshot))) {
                  result.add(snapshot);
               }
            }
         }
         return result;
      }
   }

   /**
    * Supplies the edition merger to the base consolidator.
    */
   public EditionSnapshotDataConsolidatorImpl() {
      super(new EditionSnapshotMergerImpl());
   }

}
