package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.SampleFigure;
import com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator;
import com.vmware.license.client.report.engine.algorithms.SampleAlgorithm;
import com.vmware.license.client.util.DateUtil;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sample algorithm. Calculates the figures for one day. Snapshots are
 * aggregated per day, and a sample figure is produced each time the day of
 * the incoming snapshots changes.
 *
 */
public class DailySampleAlgorithm implements SampleAlgorithm {

   private static final Log LOGGER = LogFactory.getLog(DailySampleAlgorithm.class);

   private Calendar _calendar;

   private NumericAggregationCalculator _usageAggregationCalculator;

   private NumericAggregationCalculator _capacityAggregationCalculator;

   /**
    * True once the current day has at least one snapshot; cleared when a new day starts.
    */
   private boolean _hasElements;

   /**
    * Start of the day currently being processed.
    */
   private Date _currentDay;

   public DailySampleAlgorithm(NumericAggregationCalculator usageAggregationCalculator,
                               NumericAggregationCalculator capacityAggregationCalculator,
                               Calendar calendar) {

      _usageAggregationCalculator = usageAggregationCalculator;
      _capacityAggregationCalculator = capacityAggregationCalculator;
      _calendar = calendar;
   }

   @Override
   public SampleFigure[] add(Snapshot snapshot) {
      List<Snapshot> snapshots = new LinkedList<Snapshot>();
      snapshots.add(snapshot);
      return add(snapshots);
   }

   @Override
   public SampleFigure[] add(List<? extends Snapshot> snapshots) {
      // Example with max usage: one list with day-1 usages 3 then 5 and day-2 usage 4 returns [5]
      // here; finish later returns [4].
      LinkedList<SampleFigure> result = new LinkedList<SampleFigure>();

      // Returning early leaves _currentDay unset, so the first day comes from the first non-empty
      // list.
      if (snapshots.size() == 0) {
         return result.toArray(new SampleFigure[0]);
      }

      // Seeding from the first snapshot avoids a null comparison below and keeps the first
      // snapshot from closing an empty day.
      if (_currentDay == null) {
         Snapshot firstSnapshot = snapshots.get(0);
         Date snapshotDate = new Date(firstSnapshot.getTimestamp());

         _currentDay = DateUtil.getDayStart(snapshotDate, _calendar);
      }

      //Iterate over new samples and determine whether the sample interval has ended.
      for (Snapshot snapshot : snapshots) {
         Date snapshotDate = new Date(snapshot.getTimestamp());

         final Date snapshotDay = DateUtil.getDayStart(snapshotDate, _calendar);

         // Any different day, earlier days included, closes the current one. Figures therefore
         // follow input order, and snapshots are expected in time order.
         if (!_currentDay.equals(snapshotDay)) {

            //Day was changed so current day sample figure must be generated.
            SampleFigure figure = computeLastDaySampleFigure();
            result.add(figure);

            // The reset comes only after the figure is taken, because initNewDay clears the
            // calculators.
            initNewDay(snapshotDay);
         }

         // This runs after any reset, so the snapshot counts toward its own day.
         updateCalcualtionsForCurrentDay(snapshot);
      }

      return result.toArray(new SampleFigure[0]);
   }

   @Override
   public SampleFigure[] finish() {

      // The day in progress is emitted only here. State is not reset, so repeated calls return the
      // same figure.
      SampleFigure figure = computeLastDaySampleFigure();
      if (figure != null) {
         return new SampleFigure[] { figure };
      }

      return new SampleFigure[0];
   }

   /**
    * Updates aggregation calculations for the current day increasing the
    * internal calculators with the usage and capacity in the given snapshot.
    *
    * @param snapshot Snapshot that updates the calculations
    */
   private void updateCalcualtionsForCurrentDay(Snapshot snapshot) {
      _hasElements = true;
      _usageAggregationCalculator.add(snapshot.getUsage());
      _capacityAggregationCalculator.add(snapshot.getCapacity());
   }

   /**
    * Computes sample figure for the last day using the internal aggregation
    * calculators usage and capacity.
    *
    * @return Edition Snapshot Sample computed for the last day. If the instance
    * does not contain any data used for the sample then null is returned
    */
   private SampleFigure computeLastDaySampleFigure() {
      SampleFigure figure = null;

      if (_hasElements) {

         figure =
               new SampleFigure(_usageAggregationCalculator.calculate(),
                                _capacityAggregationCalculator.calculate());
         if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Daily figure:" + figure);
         }
      }

      return figure;
   }

   /**
    * Resets the calculations and starts the given day
    */
   private void initNewDay(Date day) {
      _currentDay = day;
      _usageAggregationCalculator.reset();
      _capacityAggregationCalculator.reset();
      _hasElements = false;
   }

}
