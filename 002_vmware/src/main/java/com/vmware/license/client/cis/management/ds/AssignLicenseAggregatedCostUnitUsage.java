package com.vmware.license.client.cis.management.ds;

// this object represents aggregated cost unit usage info for assign task. Two usages are kept:
// one with aggregated asset usage and the other one without it.
public class AssignLicenseAggregatedCostUnitUsage {
   private CostUnit _costUnit;
   /**
    * This is false until set.
    */
   private boolean _isAggregationComplete;
   private Double _usageWithAggregatedAssetUsage;
   private Double _usageWithoutAggregatedAssetUsage;
   // this field keeps highest usage for all assets of the cost unit usage.
   private Double _maxAssetUsage;

   public CostUnit getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(CostUnit costUnit) {
      _costUnit = costUnit;
   }

   public boolean isAggregationComplete() {
      return _isAggregationComplete;
   }

   public void setAggregationComplete(boolean isAggregationComplete) {
      _isAggregationComplete = isAggregationComplete;
   }

   /**
    * Reading it before the setter has run gives 0. The same holds for the getter below.
    */
   public double getUsageWithAggregatedAssetUsage() {
      return _usageWithAggregatedAssetUsage == null ? 0.0 : _usageWithAggregatedAssetUsage;
   }

   public void setUsageWithAggregatedAssetUsage(double usageWithAggregatedAssetUsage) {
      _usageWithAggregatedAssetUsage = usageWithAggregatedAssetUsage;
   }

   public double getUsageWithoutAggregatedAssetUsage() {
      return _usageWithoutAggregatedAssetUsage == null ? 0.0 : _usageWithoutAggregatedAssetUsage;
   }

   public void setUsageWithoutAggregatedAssetUsage(double usageWithoutAggregatedAssetUsage) {
      _usageWithoutAggregatedAssetUsage = usageWithoutAggregatedAssetUsage;
   }

   /**
    * Unlike the two usages, this one stays boxed and returns null when never set.
    */
   public Double getMaxAssetUsage() {
      return _maxAssetUsage;
   }

   public void setMaxAssetUsage(Double maxAssetUsage) {
      _maxAssetUsage = maxAssetUsage;
   }
}
