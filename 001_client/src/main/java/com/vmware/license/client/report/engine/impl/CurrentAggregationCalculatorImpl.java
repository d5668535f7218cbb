/*
 * Keeps the usage and capacity of the last snapshot seen for each category, with no aggregation,
 * and gives expired license key snapshots zero capacity. All state is held in one map that lasts
 * across addSnapshotSeries calls until reset clears it.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.AggregationCalculator;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.LicenseKeySnapshot;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the usage and capacity of the last snapshot of each category without aggregation.
 * 
 * Expired license keys are reported with zero capacity.
 * 
 *
 * @param <C>
 * @param <S>
 */
public class CurrentAggregationCalculatorImpl<C extends SnapshotCategory, S extends Snapshot> 
      implements AggregationCalculator<C, S> {

   Map<C, AggregationFigure> _categoryToAggregationFigure = 
         new HashMap<C, AggregationFigure>();

   @Override
   public void addSnapshotSeries(Map<C, List<S>> snapshotCategoryToSnapshots) {
      for (C category : snapshotCategoryToSnapshots.keySet()) {
         for (S snapshot : snapshotCategoryToSnapshots.get(category)) {
            AggregationFigure aggFigure = null;
            if (snapshot instanceof LicenseKeySnapshot && ((LicenseKeySnapshot) snapshot).isExpired()) {
               aggFigure = new AggregationFigure(snapshot.getUsage(), AggregationType.NONE,
                     0.0, AggregationType.NONE, false);
            } else {
               aggFigure = new AggregationFigure(snapshot.getUsage(), AggregationType.NONE,
                     snapshot.getCapacity(), AggregationType.NONE);
            }
            // Each put replaces the category's earlier figure, so only the last snapshot in list
            // order remains; for snapshots with usage 5, 7 and then 9 in one category, the figure
            // holds usage 9.
            _categoryToAggregationFigure.put(category, aggFigure);
         }
      }
   }

   @Override
   public Map<C, AggregationFigure> calculateAggregationFigures() {
      // The internal map itself is returned, not a copy, so a later add or reset changes what the
      // caller holds.
      return _categoryToAggregationFigure;
   }

   @Override
   public void reset() {
      _categoryToAggregationFigure.clear();
   }

}
