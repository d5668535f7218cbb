/*
 * Data object describing one asset in a report. It holds the asset's name and cost unit, its usage
 * aggregated over a time frame together with the aggregation used, and its current usage.
 */
package com.vmware.license.client.report.ds;

import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class AssetSummary extends DataObjectImpl {

   private static final long serialVersionUID = 1L;
   private String _assetName;
   private String _costUnit;
   /**
    * Primitive int, so it reads 0 when never set and cannot mark invalid data the way the Integer
    * usage fields in EditionSummary can.
    */
   private int _aggregatedUsage;
   private AggregationType _usageAggregationType;   // Poll_MAX or MCU timeframe
   /**
    * Integer, so it stays null when no value was set.
    */
   private Integer _currentUsage;

   public String getAssetName() {
      return _assetName;
   }

   public void setAssetName(String assetName) {
      _assetName = assetName;
   }

   public String getCostUnit() {
      return _costUnit;
   }
   
   public void setCostUnit(String costUnit) {
      this._costUnit = costUnit;
   }

   public int getAggregatedUsage() {
      return _aggregatedUsage;
   }

   public void setAggregatedUsage(int aggregatedUsage) {
      _aggregatedUsage = aggregatedUsage;
   }

   public AggregationType getUsageAggregationType() {
      return _usageAggregationType;
   }
   
   public void setUsageAggregationType(AggregationType usageAggregationType) {
      _usageAggregationType = usageAggregationType;
   }

   public Integer getCurrentUsage() {
      return _currentUsage;
   }

   public void setCurrentUsage(Integer currentUsage) {
      _currentUsage = currentUsage;
   }
}
