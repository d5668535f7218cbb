/*
 * Data object summarizing one license key in a report. It mirrors the usage and capacity fields of
 * EditionSummary at key level and adds a numeric cost unit count. Aggregated values are Integer so
 * that null can mark invalid data. Each capacity has a companion unlimited flag, and each usage or
 * capacity comes both aggregated over a time frame and current.
 */
package com.vmware.license.client.report.ds;

import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class LicenseKeySummary extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private String _licenseKey;
   private String _costUnit;
   /**
    * Primitive int, so it reads 0 when never set.
    */
   private int _costUnitNum;
   // Sum of the usage on all the assets within this license key
   private Integer _aggregatedUsage;  // null means invalid data
   private AggregationType _usageAggregationType; // Poll_MAX or MCU timeframe
   private Integer _aggregatedCapacity; // null means invalid data
   private AggregationType _capacityAggregationType;
   /**
    * Defaults to false; paired with _aggregatedCapacity.
    */
   private boolean _isUnlimitedAggregatedCapacity;
   // Current total usage for this license key
   private Integer _currentUsage;
   /**
    * Integer, so it stays null when never set; paired with _isUnlimitedCurrentCapacity.
    */
   private Integer _currentCapacity;
   private boolean _isUnlimitedCurrentCapacity;

   public String getLicenseKey() {
      return _licenseKey;
   }
   
   public void setLicenseKey(String key) {
      _licenseKey = key;
   }
   
   public String getCostUnit() {
	   return _costUnit;
   }

   public void setCostUnit(String costUnit) {
	   _costUnit = costUnit;
   }

   public int getCostUnitNum() {
      return _costUnitNum;
   }

   public void setCostUnitNum(int costUnitNum) {
      _costUnitNum = costUnitNum;
   }

   public Integer getAggregatedUsage() {
      return _aggregatedUsage;
   }
   
   public void setAggregatedUsage(Integer aggregatedUsage) {
      _aggregatedUsage = aggregatedUsage;
   }
	
   public AggregationType getUsageAggregationType() {
      return _usageAggregationType;
   }

   public void setUsageAggregationType(AggregationType usageAggregationType) {
      _usageAggregationType = usageAggregationType;
   }

   public Integer getAggregatedCapacity() {
      return _aggregatedCapacity;
   }
	
   public void setAggregatedCapacity(Integer aggregatedCapacity) {
      _aggregatedCapacity = aggregatedCapacity;
   }
	
   public AggregationType getCapacityAggregationType() {
      return _capacityAggregationType;
   }

   public void setCapacityAggregationType(AggregationType capacityAggregationType) {
      _capacityAggregationType = capacityAggregationType;
   }

   public boolean isUnlimitedAggregatedCapacity() {
      return _isUnlimitedAggregatedCapacity;
   }

   public void setUnlimitedAggregatedCapacity(
         boolean isUnlimitedAggregatedCapacity) {
      _isUnlimitedAggregatedCapacity = isUnlimitedAggregatedCapacity;
   }

   public Integer getCurrentUsage() {
      return _currentUsage;
   }
   
   public void setCurrentUsage(Integer currentUsage) {
      _currentUsage = currentUsage;
   }
	
   public Integer getCurrentCapacity() {
      return _currentCapacity;
   }
	
   public void setCurrentCapacity(Integer currentCapacity) {
      _currentCapacity = currentCapacity;
   }

   public boolean isUnlimitedCurrentCapacity() {
      return _isUnlimitedCurrentCapacity;
   }

   public void setUnlimitedCurrentCapacity(boolean isUnlimitedCurrentCapacity) {
      _isUnlimitedCurrentCapacity = isUnlimitedCurrentCapacity;
   }
}
