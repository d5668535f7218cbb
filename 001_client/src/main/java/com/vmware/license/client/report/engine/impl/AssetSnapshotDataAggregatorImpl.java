/*
 * Passes asset snapshot series straight to a single aggregation calculator and returns its
 * figures. Adding series, computing figures and resetting all delegate to that calculator, which
 * holds whatever state builds up between calls.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.AggregationCalculator;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.SnapshotDataAggregator;
import com.vmware.license.client.report.engine.snapshot.AssetSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.AssetSnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggregates snapshots per category.
 * 
 *
 */
public class AssetSnapshotDataAggregatorImpl implements SnapshotDataAggregator<AssetSnapshotCategory, AssetSnapshot> {

   AggregationCalculator<AssetSnapshotCategory, AssetSnapshot> _assetCalculator;
   
   public AssetSnapshotDataAggregatorImpl(AggregationCalculator<AssetSnapshotCategory, AssetSnapshot> assetCalculator) {
      _assetCalculator = assetCalculator;
   }

   @Override
   public void addSnapshotSeries(Map<AssetSnapshotCategory, List<AssetSnapshot>> snapshotCategoryToSnapshots) {
      _assetCalculator.addSnapshotSeries(snapshotCategoryToSnapshots);
   }

   @Override
   public Map<SnapshotCategory, AggregationFigure> calculateAggregationFigures() {
      // The calculator's figures are copied into a new map whose key type is the general category
      // type, so the caller gets a map of its own typed for any category.
      Map<SnapshotCategory, AggregationFigure> result = new HashMap<SnapshotCategory, AggregationFigure>();
      result.putAll(_assetCalculator.calculateAggregationFigures());
      return result;
   }

   @Override
   public void reset() {
      _assetCalculator.reset();
   }

}
