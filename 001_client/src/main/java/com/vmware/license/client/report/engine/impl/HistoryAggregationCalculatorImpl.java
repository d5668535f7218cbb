/*
 * Turns snapshot series into one aggregation figure per category. Each category lazily gets its
 * own sample algorithm and aggregation algorithm from the factory. Every snapshot passes through
 * the sample algorithm, whose output is fed to the aggregation algorithm. Series may be added over
 * several calls and accumulate until reset. calculateAggregationFigures then flushes each sample
 * algorithm into its aggregation algorithm and collects the finished figures.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.report.engine.AggregationCalculator;
import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.algorithms.AggregationAlgorithm;
import com.vmware.license.client.report.engine.algorithms.AlgorithmFactory;
import com.vmware.license.client.report.engine.algorithms.SampleAlgorithm;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAggregationCalculatorImpl<C extends SnapshotCategory, S extends Snapshot>
      implements AggregationCalculator<C, S> {
   // Creates the algorithms that are applied for each
   // snapshot category.
   private AlgorithmFactory _algorithmFactory;

   /**
    * Both maps hold the same categories, since addSnapshotSeries creates the two algorithms
    * together; as map keys, categories need consistent equals and hashCode.
    */
   private Map<C, AggregationAlgorithm> _snapshotCategoryToAggregationAlgorithm = new HashMap<C, AggregationAlgorithm>();

   private Map<C, SampleAlgorithm> _snapshotCategoryToSampleAlgorithm = new HashMap<C, SampleAlgorithm>();

   public HistoryAggregationCalculatorImpl(AlgorithmFactory algorithmFactory) {
      _algorithmFactory = algorithmFactory;
   }

   @Override
   public void addSnapshotSeries(Map<C, List<S>> snapshotCategoryToSnapshots) {
      // A category with an empty list still gets its algorithms created, so it still appears in
      // the calculated result.
      for (C category : snapshotCategoryToSnapshots.keySet()) {
         AggregationAlgorithm aggregationAlgorithm = getAggregationAlgorithm(category);
         SampleAlgorithm sampleAlgorithm = getSampleAlgorithm(category);

         for (S snapshot : snapshotCategoryToSnapshots.get(category)) {
            // Whatever the sample algorithm returns for each snapshot is handed on to the
            // aggregation algorithm, in series order.
            aggregationAlgorithm.add(sampleAlgorithm.add(snapshot));
         }
      }
   }

   @Override
   public Map<C, AggregationFigure> calculateAggregationFigures() {
      Map<C, AggregationFigure> result = new HashMap<C, AggregationFigure>();
      for (C category : _snapshotCategoryToAggregationAlgorithm.keySet()) {
         AggregationAlgorithm aggregationAlgorithm = getAggregationAlgorithm(category);
         SampleAlgorithm sampleAlgorithm = getSampleAlgorithm(category);
         // Flushes what the sample algorithm still holds into the aggregation before it is
         // finished.
         aggregationAlgorithm.add(sampleAlgorithm.finish());
         result.put(category, aggregationAlgorithm.finish());
      }

      return result;
   }

   @Override
   public void reset() {
      // Drops all algorithms so the next series starts from fresh ones instead of adding to old
      // state.
      _snapshotCategoryToAggregationAlgorithm.clear();
      _snapshotCategoryToSampleAlgorithm.clear();
   }

   /**
    * Looks up the category's algorithm, creating and storing one from the factory on first use;
    * getSampleAlgorithm works the same way.
    */
   private AggregationAlgorithm getAggregationAlgorithm(C category) {
      AggregationAlgorithm algorithm = _snapshotCategoryToAggregationAlgorithm.get(category);
      if (algorithm == null) {
         algorithm = _algorithmFactory.createAggregationAlgorithm(category);
         _snapshotCategoryToAggregationAlgorithm.put(category, algorithm);
      }
      return algorithm;
   }

   private SampleAlgorithm getSampleAlgorithm(C category) {
      SampleAlgorithm algorithm = _snapshotCategoryToSampleAlgorithm.get(category);
      if (algorithm == null) {
         algorithm = _algorithmFactory.createSampleAlgorithm(category);
         _snapshotCategoryToSampleAlgorithm.put(category, algorithm);
      }
      return algorithm;
   }
}
