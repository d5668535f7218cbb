/*
 * Tracks the largest value added, with 0 as the starting floor.
 */
package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator;

/**
 * Calculates maximum value of all added figures
 *
 */
public class MaxNumericAggregationCalculator implements NumericAggregationCalculator {

   /**
    * Because the floor is 0, all-negative input such as -3 and -1 yields 0, not -1.
    */
   private double _currentMax = 0;

   public MaxNumericAggregationCalculator() {

   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator#calculate()
    */
   @Override
   public double calculate() {

      return _currentMax;
   }

   /* (non-Javadoc)
    * @see com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator#add(double)
    */
   @Override
   public void add(double nextFigure) {

      _currentMax = Math.max(nextFigure, _currentMax);
   }

   @Override
   public void reset() {

      // Reset returns to the 0 floor, so the next maximum is taken over the new values and 0.
      _currentMax = 0;
   }

}
