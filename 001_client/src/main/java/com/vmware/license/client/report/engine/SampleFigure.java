package com.vmware.license.client.report.engine;

/**
 *
 * Class represents values calculated on one sample interval
 *
 *
 */
public class SampleFigure {

   /**
    * Calculated usage on a one sample interval basis
    */
   private double _calculatedUsage;

   /**
    * Calculated capacity on a one sample interval bases
    */
   private double _calculatedCapacity;

   /**
    * Constructor for {@link SampleFigure}.
    *
    * @param usage Calculated usage on a one sample interval basis
    * @param capacity Calculated capacity on a one sample interval bases
    */
   public SampleFigure(double usage, double capacity) {
      _calculatedUsage = usage;
      _calculatedCapacity = capacity;
   }

   /**
    * @return true if the figure represents a capacity of 0
    * false otherwise.
    */
   public boolean isUnlimitedCapacity() {
      // The comparison is exact: only 0 (or -0.0) counts as unlimited, and any nonzero capacity,
      // however small, does not.
      return _calculatedCapacity == 0;
   }

   /**
    * Returns calculated usage on a one sample interval basis.
    *
    * @return Calculated usage on a one sample interval basis
    */
   public double getCalculatedUsage() {
      return _calculatedUsage;
   }

   /**
    *
    * @return Calculated capacity on a one sample interval basis
    */
   public double getCalculatedCapacity() {
      return _calculatedCapacity;
   }

   @Override
   public String toString() {

      StringBuilder buffer = new StringBuilder();

      buffer.append("[");

      buffer.append(getCalculatedUsage());
      buffer.append("/");
      buffer.append(getCalculatedCapacity());

      // This calls the overridable method, so an AggregationFigure with unlimited support off
      // prints no marker. Example: usage 3, capacity 0 prints [3.0/0.0(unlimited)].
      if (isUnlimitedCapacity()) {
         buffer.append("(unlimited)");
      }

      buffer.append("]");

      return buffer.toString();
   }
}
