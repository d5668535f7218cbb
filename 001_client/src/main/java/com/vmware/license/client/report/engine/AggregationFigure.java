package com.vmware.license.client.report.engine;

/**
 *
 * Extension of {@link SampleFigure} containing additional information about how
 * the usage and capacity are aggregates. Usage aggregation type represent the
 * method used to aggregate the data to build the figure. The same applies for
 * the capacity
 *
 */
public class AggregationFigure extends SampleFigure {

   private AggregationType _usageAggregationType;

   private AggregationType _capacityAggregationType;

   /**
    * unlimited capacity support indicates whether the edition can be presented
    * as unlimited. A figure is reported as unlimited only when this flag is set
    * and the capacity is zero.
    */
   private boolean _unlimitedCapacitySupported;

   /**
    *
    * Creates {@link AggregationFigure} with unlimited capacity support enabled.
    *
    * @param usage Usage
    * @param usageAggregationType Usage aggregation method
    * @param capacity Capacity
    * @param capacityAggregationType Capacity aggregation method
    */
   public AggregationFigure(double usage, AggregationType usageAggregationType,
                            double capacity,
                            AggregationType capacityAggregationType) {
      // Unlimited support defaults to true, so a capacity of 0 reports as unlimited.
      this(usage, usageAggregationType, capacity, capacityAggregationType,
           true);
   }

   /**
    * Creates {@link AggregationFigure} with specified usage and capacity
    * aggregation methods and unlimited capacity support.
    *
    * @param usage Usage
    * @param usageAggregationType Usage aggregation method
    * @param capacity Capacity
    * @param capacityAggregationType Capacity aggregation method
    * @param unlimitedCapacitySupported Determines whether the current figure
    *                                   may be treated as unlimited when the
    *                                   capacity is equal to zero. For more
    *                                   details please see the comment of
    *                                   {@link AggregationFigure#_unlimitedCapacitySupported}
    */
   public AggregationFigure(double usage, AggregationType usageAggregationType,
                            double capacity,
                            AggregationType capacityAggregationType,
                            boolean unlimitedCapacitySupported) {
      // SampleFigure holds usage and capacity; this class adds only how each was aggregated and
      // the unlimited flag.
      super(usage, capacity);
      _usageAggregationType = usageAggregationType;
      _capacityAggregationType = capacityAggregationType;
      _unlimitedCapacitySupported = unlimitedCapacitySupported;
   }

   /**
    *
    * @return Usage aggregation type
    */
   public AggregationType getUsageAggregationType() {
      return _usageAggregationType;
   }

   /**
    *
    * @return Capacity aggregation type
    */
   public AggregationType getCapacityAggregationType() {
      return _capacityAggregationType;
   }

   @Override
   public boolean isUnlimitedCapacity() {
      // Both conditions must hold. With support off, a capacity of 0 is reported as a plain zero,
      // not as unlimited.
      return _unlimitedCapacitySupported && super.isUnlimitedCapacity();
   }
}
