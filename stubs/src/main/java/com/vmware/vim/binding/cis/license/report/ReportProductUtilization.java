/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;

public class ReportProductUtilization {

   private ReportProduct _product;
   private CostUnitUsage[] _aggregatedCostUnitsUsage;
   private CostUnitLimit[] _aggregatedCostUnitsLimit;
   private boolean _treatZeroLimitAsNoCapacity;

   public ReportProduct getProduct() {
      return _product;
   }

   public void setProduct(ReportProduct product) {
      _product = product;
   }

   public CostUnitUsage[] getAggregatedCostUnitsUsage() {
      return _aggregatedCostUnitsUsage;
   }

   public void setAggregatedCostUnitsUsage(CostUnitUsage[] aggregatedCostUnitsUsage) {
      _aggregatedCostUnitsUsage = aggregatedCostUnitsUsage;
   }

   public CostUnitLimit[] getAggregatedCostUnitsLimit() {
      return _aggregatedCostUnitsLimit;
   }

   public void setAggregatedCostUnitsLimit(CostUnitLimit[] aggregatedCostUnitsLimit) {
      _aggregatedCostUnitsLimit = aggregatedCostUnitsLimit;
   }

   public boolean getTreatZeroLimitAsNoCapacity() {
      return _treatZeroLimitAsNoCapacity;
   }

   public void setTreatZeroLimitAsNoCapacity(boolean treatZeroLimitAsNoCapacity) {
      _treatZeroLimitAsNoCapacity = treatZeroLimitAsNoCapacity;
   }
}
