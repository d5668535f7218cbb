/*
 * Reduces a stream of sample figures to one AggregationFigure by feeding each figure's usage and
 * capacity into two injected numeric calculators. The result is labelled with the aggregation
 * types given at construction. Callers add any number of times and then call finish. Nothing here
 * resets the calculators, so values keep accumulating across finish calls.
 */
package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.AggregationFigure;
import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.license.client.report.engine.SampleFigure;
import com.vmware.license.client.report.engine.algorithms.AggregationAlgorithm;
import com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Aggregation algorithm. Calculates results through multiple steps using
 * the add/finish interface
 *
 */
public class BaseAggregationAlgorithm implements AggregationAlgorithm {

   private static final Log LOGGER = LogFactory.getLog(BaseAggregationAlgorithm.class);

   private NumericAggregationCalculator _usageAggregationCalculator;

   private AggregationType _usageAggregationType;

   private NumericAggregationCalculator _capacityAggregationCalculator;

   private AggregationType _capacityAggregationType;

   /**
    * Becomes true on the first non-empty array and never goes back to false; it lets finish tell
    * no input apart from a calculated value of zero.
    */
   private boolean _hasElements;

   public BaseAggregationAlgorithm(NumericAggregationCalculator usageAggregationCalculator,
                                   AggregationType usageAggregationType,
                                   NumericAggregationCalculator capacityAggregationCalculator,
                                   AggregationType capacityAggregationType) {

      _usageAggregationCalculator = usageAggregationCalculator;
      _usageAggregationType = usageAggregationType;
      _capacityAggregationCalculator = capacityAggregationCalculator;
      _capacityAggregationType = capacityAggregationType;
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.AggregationAlgorithm#add(com.vmware.license.client.report.engine.SampleFigure[])
    */
   @Override
   public final void add(SampleFigure[] newFigures) {

      // An empty array leaves the flag unchanged, so an instance that only ever received empty
      // arrays returns null from finish.
      if (newFigures.length > 0) {
         _hasElements = true;
      }

      for (SampleFigure figure : newFigures) {

         _usageAggregationCalculator.add(figure.getCalculatedUsage());
         _capacityAggregationCalculator.add(figure.getCalculatedCapacity());

         // calculate is called after each value only to build the trace message, and that string
         // is built even when tracing is off.
         LOGGER.trace("Incremented usage:" + _usageAggregationCalculator.calculate());
      }
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.AggregationAlgorithm#finish()
    */
   @Override
   public final AggregationFigure finish() {

      // No samples yields null rather than a zero figure.
      if (!_hasElements) {
         return null;
      }

      // The four-argument constructor enables unlimited-capacity support, so an aggregated
      // capacity of exactly 0 is reported as unlimited. Daily figures 5/10 and 2/10 through
      // average and last calculators give usage 3.5 and capacity 10.
      final AggregationFigure result =
            new AggregationFigure(_usageAggregationCalculator.calculate(), _usageAggregationType,
                                  _capacityAggregationCalculator.calculate(),
                                  _capacityAggregationType);

      return result;
   }
}
