/*
 * Chooses, per snapshot category, the two calculation stages used to build a report figure: a
 * sample algorithm that turns raw snapshots into per-interval figures, and an aggregation
 * algorithm that reduces those figures to one AggregationFigure. Both factory methods read the
 * same usage and capacity aggregation types, so the pair they return stays consistent. Day-based
 * usage types get a daily sampler followed by averaging, while whole-range types get a
 * single-sample stage followed by keeping the last figure. Every branch gives capacity a
 * last-value calculator.
 */
package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.license.client.report.engine.algorithms.AggregationAlgorithm;
import com.vmware.license.client.report.engine.algorithms.AlgorithmFactory;
import com.vmware.license.client.report.engine.algorithms.SampleAlgorithm;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.license.client.util.DateUtil;
import com.vmware.license.client.util.LicenseUtil;

import java.util.Calendar;

public class AlgorithmFactoryImpl implements AlgorithmFactory {

   @Override
   public SampleAlgorithm createSampleAlgorithm(SnapshotCategory snapshotCategory) {

      // Stays null when the usage type matches no branch, as for NONE, and that null is returned
      // to the caller.
      SampleAlgorithm sampleAlgorithm = null;

      AggregationType usageAggregationType = getUsageAggregationType(snapshotCategory);
      AggregationType capacityAggregationType = getCapacityAggregationType(snapshotCategory);

      //Note: All capacities should be aggregated by last as the rest of the
      //usage aggregation is driven by other considerations
      assert capacityAggregationType == AggregationType.LAST_ALL;

      // The capacity type is only checked by the assertion, which runs only when assertions are
      // enabled; each branch below uses a last-value capacity calculator whatever that type is.
      // Each call builds fresh calculators, so no two returned algorithms share state.
      if (usageAggregationType == AggregationType.AVG_ALL) {

         sampleAlgorithm = new BaseSampleAlgorithm(new AvgNumericAggregationCalculator(),
                                                   new LastNumericAggregationCalculator());

      } else if (usageAggregationType == AggregationType.MAX_ALL) {

         // Whole-range sampling yields one figure for all snapshots fed in: for usage 4, 9 and 6
         // it finishes with usage 9 and the capacity of the last snapshot.
         sampleAlgorithm = new BaseSampleAlgorithm(new MaxNumericAggregationCalculator(),
                                                   new LastNumericAggregationCalculator());

      } else if (usageAggregationType == AggregationType.LAST_ALL) {

         sampleAlgorithm = new BaseSampleAlgorithm(new LastNumericAggregationCalculator(),
                                                   new LastNumericAggregationCalculator());
      } else if (usageAggregationType == AggregationType.AVG_DAYAVG) {

         // Day-based types split snapshots by the day start computed with this calendar and emit
         // one figure each time the day changes.
         sampleAlgorithm = new DailySampleAlgorithm(new AvgNumericAggregationCalculator(),
                                                    new LastNumericAggregationCalculator(),
                                                    createCalendar());
      } else if (usageAggregationType == AggregationType.AVG_DAYMAX) {

         // For one day with usage 3 and 5 this yields a daily usage of 5, which the aggregation
         // stage then averages with the other days.
         sampleAlgorithm = new DailySampleAlgorithm(new MaxNumericAggregationCalculator(),
                                                    new LastNumericAggregationCalculator(),
                                                    createCalendar());
      }

      return sampleAlgorithm;
   }

   @Override
   public AggregationAlgorithm createAggregationAlgorithm(SnapshotCategory snapshotCategory) {

      AggregationAlgorithm aggregationAlgorithm = null;

      AggregationType usageAggregationType = getUsageAggregationType(snapshotCategory);
      AggregationType capacityAggregationType = getCapacityAggregationType(snapshotCategory);

      //Note: All capacities should be aggregated by last as the rest of the
      //usage aggregation is driven by other considerations
      assert capacityAggregationType == AggregationType.LAST_ALL;

      // Whole-range sample stages already yield a single combined figure, so the aggregation stage
      // only keeps the last figure it receives.
      if (usageAggregationType == AggregationType.AVG_ALL
          || usageAggregationType == AggregationType.MAX_ALL
          || usageAggregationType == AggregationType.LAST_ALL) {

         aggregationAlgorithm = new BaseAggregationAlgorithm(new LastNumericAggregationCalculator(),
                                                             usageAggregationType,
                                                             new LastNumericAggregationCalculator(),
                                                             capacityAggregationType);

      } else if (usageAggregationType == AggregationType.AVG_DAYAVG
                 || usageAggregationType == AggregationType.AVG_DAYMAX) {

         // Daily figures are averaged, giving the average of daily maximums or of daily averages;
         // daily maximums 5 and 2 give 3.5.
         aggregationAlgorithm = new BaseAggregationAlgorithm(new AvgNumericAggregationCalculator(),
                                                             usageAggregationType,
                                                             new LastNumericAggregationCalculator(),
                                                             capacityAggregationType);
      }

      // Null when the usage type matches no branch, for example NONE.
      return aggregationAlgorithm;
   }

   /**
    * Creates the calendar for UTC.
    *
    * @return Calendar
    */
   private Calendar createCalendar() {
      return DateUtil.createUTCCalendar();
   }

   /**
    *
    * @param snapshotCategory Snapshot category
    * @return AggregationType to apply for corresponding edition usage
    */
   private AggregationType getUsageAggregationType(SnapshotCategory snapshotCategory) {

      String edition = snapshotCategory.getEditionName();
      String costUnit = snapshotCategory.getCostUnit();

      // Whether soft-enforced or not, and for any cost unit, each branch returns AVG_DAYMAX, so
      // every category gets a daily max sampler and an averaging aggregation.
      if (LicenseUtil.isSoftEnforced(edition, costUnit)) {

         if (costUnit.equals("vram")) {
            return AggregationType.AVG_DAYMAX;
         } else if (costUnit.equals("vm")) {
            return AggregationType.AVG_DAYMAX;
         } else {
            return AggregationType.AVG_DAYMAX;
         }

      } else {
         return AggregationType.AVG_DAYMAX;
      }
   }

   /**
    *
    * @param snapshotCategory
    * @return AggregationType to apply for corresponding edition capacity
    */
   private AggregationType getCapacityAggregationType(SnapshotCategory snapshotCategory) {
      // Every category gets LAST_ALL here, which matches the last-value capacity calculators
      // chosen in both factory methods.
      return AggregationType.LAST_ALL;
   }
}
