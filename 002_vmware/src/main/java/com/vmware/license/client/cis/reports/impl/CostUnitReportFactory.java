/*
 * Specializes CostUnitFactory so that cost unit usages and limits whose unit is null, or whose
 * unit id is null or empty, are dropped before the base factory builds CostUnit objects. Usages
 * and limits are filtered the same way, independently of each other, and the kept entries stay in
 * their original order.
 */
package com.vmware.license.client.cis.reports.impl;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.StringUtil;

import java.util.ArrayList;

public class CostUnitReportFactory extends CostUnitFactory {

   /**
    * Shared instance for callers; the class adds no fields of its own.
    */
   public static CostUnitReportFactory INSTANCE = new CostUnitReportFactory();

   @Override
   public CostUnit[] createCostUnits(final CostUnitUsage[] costUnitUsages, final CostUnitLimit[] costUnitLimits) {
      final CostUnitUsage[] costUnitUsagesWithValidIds = getCostUnitUsagesWithValidIds(costUnitUsages);
      final CostUnitLimit[] costUnitLimitsWithValidIds = getCostUnitLimitsWithValidIds(costUnitLimits);
      final CostUnit[] costUnits = super.createCostUnits(costUnitUsagesWithValidIds, costUnitLimitsWithValidIds);
      return costUnits;
   }

   private CostUnitUsage[] getCostUnitUsagesWithValidIds(final CostUnitUsage[] costUnitUsages) {
      // Null or empty input is returned as is, so the base factory still receives null wherever
      // null was passed.
      if (ArrayUtil.isNullOrEmpty(costUnitUsages)) {
         return costUnitUsages;
      }

      final ArrayList<CostUnitUsage> costUnitUsagesWithValidIds = new ArrayList<>();
      for (final CostUnitUsage costUnitUsage : costUnitUsages) {
         final com.vmware.vim.binding.cis.license.CostUnit costUnit = costUnitUsage.getUnit();
         // Example: usages whose units have id "a", an empty id, and no unit at all leave only the
         // "a" entry; if every entry is dropped, the result is an empty array, not null.
         if (costUnit != null && !StringUtil.isNullOrEmpty(costUnit.getId())) {
            costUnitUsagesWithValidIds.add(costUnitUsage);
         }
      }
      return costUnitUsagesWithValidIds.toArray(new CostUnitUsage[costUnitUsagesWithValidIds.size()]);
   }

   private CostUnitLimit[] getCostUnitLimitsWithValidIds(final CostUnitLimit[] costUnitLimits) {
      // Same rule as for usages, applied to limits, including returning null or empty input
      // unchanged.
      if (ArrayUtil.isNullOrEmpty(costUnitLimits)) {
         return costUnitLimits;
      }

      final ArrayList<CostUnitLimit> costUnitLimitsWithValidIds = new ArrayList<>();
      for (final CostUnitLimit costUnitLimit : costUnitLimits) {
         final com.vmware.vim.binding.cis.license.CostUnit costUnit = costUnitLimit.getUnit();
         if (costUnit != null && !StringUtil.isNullOrEmpty(costUnit.getId())) {
            costUnitLimitsWithValidIds.add(costUnitLimit);
         }
      }
      return costUnitLimitsWithValidIds.toArray(new CostUnitLimit[costUnitLimitsWithValidIds.size()]);
   }

}
