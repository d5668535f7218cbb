/*
 * Keeps only the most recently added value, and reports 0 before any add or after reset.
 */
package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator;

/**
 *
 * Calculates last in the group of processed figures
 *
 */
public class LastNumericAggregationCalculator implements NumericAggregationCalculator {

   /**
    * Starts at 0, so an empty calculator reads 0 rather than an absent value.
    */
   private double _value = 0;

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator#add(double)
    */
   @Override
   public void add(double nextFigure) {
      // Each add overwrites the previous value; after 10, 12 and 8, calculate returns 8.
      this._value = nextFigure;
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator#calculate()
    */
   @Override
   public double calculate() {
      return _value;
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator#reset()
    */
   @Override
   public void reset() {

      this._value = 0;
   }
}
