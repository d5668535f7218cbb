package com.vmware.license.client.report.engine.algorithms.impl;

import com.vmware.license.client.report.engine.algorithms.NumericAggregationCalculator;

/**
 * Arithmetic mean of all figures added since construction or the last reset.
 */
public class AvgNumericAggregationCalculator implements NumericAggregationCalculator {

   private double _currentSum = 0;

   private long _entriesCount = 0;

   @Override
   public void add(double nextFigure) {

      _currentSum += nextFigure;
      _entriesCount++;
   }

   /**
    * Example: adding 2, 4 and 9 gives 15 / 3 = 5. With nothing added the sum is 0, so the result
    * is 0.
    */
   @Override
   public double calculate() {

      if (_entriesCount == 0) {
         //It seems logical to make average out of zero values equal to zero as well, but this might
         //lead to undesired results in case when division by zero is applied. To avoid a division
         //by zero exception we will reset the cound so that the result is zero as well.
         _entriesCount = 1;
      }

      return _currentSum / _entriesCount;
   }

   @Override
   public void reset() {

      _currentSum = 0;
      _entriesCount = 0;
   }

}
