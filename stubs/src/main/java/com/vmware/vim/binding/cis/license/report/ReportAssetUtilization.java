/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

import com.vmware.vim.binding.cis.license.CostUnitUsage;

public class ReportAssetUtilization {

   private ReportAsset _asset;

   private CostUnitUsage[] _aggregatedCostUnitsUsage;

   public ReportAsset getAsset() {
      return _asset;
   }

   public void setAsset(ReportAsset asset) {
      _asset = asset;
   }

   public CostUnitUsage[] getAggregatedCostUnitsUsage() {
      return _aggregatedCostUnitsUsage;
   }

   public void setAggregatedCostUnitsUsage(CostUnitUsage[] aggregatedCostUnitsUsage) {
      _aggregatedCostUnitsUsage = aggregatedCostUnitsUsage;
   }
}
