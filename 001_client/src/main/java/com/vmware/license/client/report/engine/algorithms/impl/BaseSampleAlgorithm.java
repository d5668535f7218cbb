/*
 * Collapses every snapshot it is given into a single SampleFigure. add only feeds usage and
 * capacity into the two injected calculators and returns an empty array, and finish produces the
 * one figure. The whole input range therefore counts as one sample interval.
 */
package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.SampleFigure;
import com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator;
import com.vmware.license.client.report.engine.algorithms.SampleAlgorithm;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.LinkedList;
import java.util.List;

/**
 * Sample algorithm. Accepts the raw snapshot records, and calculates per
 * sample-interval figures
 *
 */
public class BaseSampleAlgorithm implements SampleAlgorithm {

   private NumericAggregationCalculator _usageAggregationCalculator;

   private NumericAggregationCalculator _capacityAggregationCalculator;

   private boolean _hasElements;

   public BaseSampleAlgorithm(NumericAggregationCalculator usageAggregationCalculator,
                              NumericAggregationCalculator capacityAggregationCalculator) {

      _usageAggregationCalculator = usageAggregationCalculator;
      _capacityAggregationCalculator = capacityAggregationCalculator;
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.SampleAlgorithm#add(com.vmware.vim.binding.license.usage.Snapshot)
    */
   @Override
   public final SampleFigure[] add(Snapshot newSample) {

      // Wrapping the single snapshot in a list lets both add overloads share the list path.
      List<Snapshot> snapshots = new LinkedList<Snapshot>();
      snapshots.add(newSample);

      return add(snapshots);
   }

   @Override
   public SampleFigure[] add(List<? extends Snapshot> snapshots) {
      for (Snapshot snapshot : snapshots) {
         // The flag is set per snapshot, so an empty list leaves the algorithm empty and finish
         // then returns no figure.
         _hasElements = true;

         _usageAggregationCalculator.add(snapshot.getUsage());
         _capacityAggregationCalculator.add(snapshot.getCapacity());
      }

      // No interval ever closes during add, unlike the daily sampler, which emits a figure when
      // the day changes.
      return new SampleFigure[0];
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.SampleAlgorithm#finish()
    */
   @Override
   public SampleFigure[] finish() {

      // The calculators are not reset, so a second finish returns the same figure; usage 4, 9 and
      // 6 with a max calculator gives usage 9.
      if (_hasElements) {

         SampleFigure sampleFigure =
               new SampleFigure(_usageAggregationCalculator.calculate(),
                                _capacityAggregationCalculator.calculate());

         return new SampleFigure[] { sampleFigure };
      }

      return new SampleFigure[0];
   }
}
