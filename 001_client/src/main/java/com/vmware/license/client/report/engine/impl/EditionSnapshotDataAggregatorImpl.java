/*
 * Aggregates edition snapshots per edition category and, when asked to, the license key snapshots
 * nested inside them per license key category. Each added series goes to the edition calculator,
 * and when a license key calculator is present the same series is also regrouped by license key
 * and passed to it. Figures from both calculators are merged into one result map, and reset clears
 * both calculators.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.AggregationCalculator;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.SnapshotDataAggregator;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.LicenseKeySnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.EditionSnapshot;
import com.vmware.vim.binding.license.usage.LicenseKeySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggregates edition and license key snapshots per category.
 * 
 *
 */
public class EditionSnapshotDataAggregatorImpl implements 
      SnapshotDataAggregator<EditionSnapshotCategory, EditionSnapshot> {

   AggregationCalculator<EditionSnapshotCategory, EditionSnapshot> _editionCalculator;
   /**
    * Null when the one-argument constructor is used, in which case every method skips the license
    * key path.
    */
   AggregationCalculator<LicenseKeySnapshotCategory, LicenseKeySnapshot> _licenseKeyCalculator;

   /**
    * @param editionCalculator Edition snapshots provide the aggregated values per edition.
    */
   public EditionSnapshotDataAggregatorImpl(AggregationCalculator
         <EditionSnapshotCategory, EditionSnapshot> editionCalculator) {
      this(editionCalculator, null);
   }

   /**
    * @param editionCalculator Edition snapshots provide the aggregated values per edition.
    * @param licenseKeyCalculator license key snapshots provide the aggregated usage and capacity
    * values per license key.
    */
   public EditionSnapshotDataAggregatorImpl(AggregationCalculator
         <EditionSnapshotCategory, EditionSnapshot> editionCalculator,
         AggregationCalculator<LicenseKeySnapshotCategory, LicenseKeySnapshot> licenseKeyCalculator) {
      _editionCalculator = editionCalculator;
      _licenseKeyCalculator = licenseKeyCalculator;
   }

   @Override
   public void addSnapshotSeries(Map<EditionSnapshotCategory, List<EditionSnapshot>> snapshotCategoryToSnapshots) {
      _editionCalculator.addSnapshotSeries(snapshotCategoryToSnapshots);
      if (_licenseKeyCalculator != null) {
         // The license key series is rebuilt only from this call's edition snapshots, so each call
         // gives the key calculator only the keys nested in that batch.
         _licenseKeyCalculator.addSnapshotSeries(getLicenseKeySnapshots(snapshotCategoryToSnapshots));
      }
   }

   @Override
   public Map<SnapshotCategory, AggregationFigure> calculateAggregationFigures() {
      Map<SnapshotCategory, AggregationFigure> result = new HashMap<SnapshotCategory, AggregationFigure>();
      result.putAll(_editionCalculator.calculateAggregationFigures());
      if (_licenseKeyCalculator != null) {
         // The license key figures are put last, so on a shared key they replace the edition
         // figure.
         result.putAll(_licenseKeyCalculator.calculateAggregationFigures());
      }
      return result;
   }

   @Override
   public void reset() {
      _editionCalculator.reset();
      if (_licenseKeyCalculator != null) {
         _licenseKeyCalculator.reset();
      }
   }

   private Map<LicenseKeySnapshotCategory, List<LicenseKeySnapshot>> getLicenseKeySnapshots(
         Map<EditionSnapshotCategory, List<EditionSnapshot>> categoryToEditionSnapshots) {
      Map<LicenseKeySnapshotCategory, List<LicenseKeySnapshot>> categoryToLicenseKeySnapshots = 
            new HashMap<LicenseKeySnapshotCategory, List<LicenseKeySnapshot>>();
      for (EditionSnapshotCategory category : categoryToEditionSnapshots.keySet()) {
         for (EditionSnapshot snapshot : categoryToEditionSnapshots.get(category)) {
            LicenseKeySnapshot[] licenseKeySnapshots = snapshot.getLicenseKeys();
            for (LicenseKeySnapshot licenseKeySnapshot : licenseKeySnapshots) {
               // Each key category is built from the owning edition's name and the key snapshot,
               // and key snapshots with equal categories collect in one list.
               LicenseKeySnapshotCategory keyCategory = new LicenseKeySnapshotCategory(
                     category.getEditionName(), licenseKeySnapshot);
               List<LicenseKeySnapshot> orderedLicenseKeySnapshots = 
                     categoryToLicenseKeySnapshots.get(keyCategory);
               if (orderedLicenseKeySnapshots == null) {
                  orderedLicenseKeySnapshots = new ArrayList<LicenseKeySnapshot>();
                  categoryToLicenseKeySnapshots.put(keyCategory, orderedLicenseKeySnapshots);
               }
               // Lists follow the order of the edition snapshots and, within each of them, the
               // order of getLicenseKeys; for edition snapshots at t1 and t2 that both carry a key
               // mapping to one category, that list holds the t1 entry and then the t2 entry.
               orderedLicenseKeySnapshots.add(licenseKeySnapshot);
            }
         }
      }
      return categoryToLicenseKeySnapshots;
   }
}
