/*
 * Data object summarizing one edition in a report. It holds usage and capacity, each both
 * aggregated over a time frame and current, along with flags for unlimited capacity, soft
 * enforcement, threshold applicability and usage on other VCs. It also holds a threshold and
 * per-key summaries. Each capacity value has a companion unlimited flag, because an Integer count
 * cannot itself express an unlimited amount. When unset, the boolean fields read false and the
 * Integer fields read null.
 */
package com.vmware.license.client.report.ds;

import com.vmware.license.client.report.engine.AggregationType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class EditionSummary extends DataObjectImpl {

   private static final long serialVersionUID = 1L;
   private String _editionName;
   private String _costUnit;
   private boolean _isSoftEnforced;
   private Integer _aggregatedUsage;               // null means invalid data
   private AggregationType _usageAggregationType;  // Poll_MAX or MCU timeframe
   private Integer _aggregatedCapacity;            // null means invalid data
   private AggregationType _capacityAggregationType;
   /**
    * Paired with _aggregatedCapacity and defaults to false when never set.
    */
   private boolean _isUnlimitedAggregatedCapacity;
   /**
    * Integer, so it stays null when never set.
    */
   private Integer _currentUsage;
   /**
    * Integer, so it stays null when never set; paired with _isUnlimitedCurrentCapacity.
    */
   private Integer _currentCapacity;
   private boolean _isUnlimitedCurrentCapacity;
   private Threshold _threshold;
   /**
    * Companion flag to _threshold. It defaults to false independently of whether a threshold
    * object is set.
    */
   private boolean _isThresholdApplicable;
   private boolean _isUsageOnOtherVCsIncluded;
   private boolean _hasMultiVcAssets;
   /**
    * Unlike the other fields it has no leading underscore, but its accessors follow the same bean
    * pattern. It holds LicenseKeySummary entries and stays null until set.
    */
   private LicenseKeySummary[] licenseKeySummaries;

   public String getEditionName() {
      return _editionName;
   }
   
   public void setEditionName(String editionName) {
      _editionName = editionName;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(String costUnit) {
      this._costUnit = costUnit;
   }

   public boolean isSoftEnforced() {
      return _isSoftEnforced;
   }

   // Indicates whether soft enforced or not
   public void setSoftEnforced(boolean isSoftEnforced) {
      _isSoftEnforced = isSoftEnforced;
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

   public void setUnlimitedAggregatedCapacity(boolean isUnlimitedAggregatedCapacity) {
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

   public Threshold getThreshold() {
      return _threshold;
   }

   public void setThreshold(Threshold threshold) {
      _threshold = threshold;
   }

   public boolean isThresholdApplicable() {
      return _isThresholdApplicable;
   }

   public void setThresholdApplicable(boolean isThresholdApplicable) {
      _isThresholdApplicable = isThresholdApplicable;
   }
   
   public boolean isUsageOnOtherVCsIncluded() {
      return _isUsageOnOtherVCsIncluded;
   }

   public void setUsageOnOtherVCsIncluded(boolean isUsageOnOtherVCsIncluded) {
      _isUsageOnOtherVCsIncluded = isUsageOnOtherVCsIncluded;
   }

   /**
    * The bean property is multiVcAssets, read through isMultiVcAssets, while the field is
    * _hasMultiVcAssets.
    */
   public boolean isMultiVcAssets() {
      return _hasMultiVcAssets;
   }

   public void setMultiVcAssets(boolean hasMultiVcAssets) {
      this._hasMultiVcAssets = hasMultiVcAssets;
   }

   public LicenseKeySummary[] getLicenseKeySummaries() {
      return licenseKeySummaries;
   }

   public void setLicenseKeySummaries(LicenseKeySummary[] licenseKeySummaries) {
      this.licenseKeySummaries = licenseKeySummaries;
   }
}
