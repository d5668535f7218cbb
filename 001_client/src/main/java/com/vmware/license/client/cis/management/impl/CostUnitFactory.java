/*
 * Builds CostUnit records from license usage and limit data, pairing the two by unit id. The
 * array-based createCostUnits indexes usages and limits into insertion-ordered maps keyed by unit
 * id. It then emits one unit per usage, joined with the limit of the same id, followed by one unit
 * for each limit that had no usage. Every path, the LicenseInfo overload included, ends in the
 * four-argument createCostUnit, which widens the numbers to Double and asks MathUtil for the usage
 * percentage.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ds.LimitEnforcementType;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.util.MathUtil;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vise.util.ArrayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Factory for {@link CostUnit}s.
 */
public class CostUnitFactory {

   /**
    * Shared instance; the factory has no instance fields, so one object can serve every caller.
    */
   public static CostUnitFactory INSTANCE = new CostUnitFactory();

   public CostUnit[] createCostUnits(CostUnitUsage[] usages, CostUnitLimit[] limits) {
      // Returns an empty array rather than null when both sides are absent; if only one side has
      // entries the merge still runs, and each unit gets null for the missing side.
      if (ArrayUtil.isNullOrEmpty(usages) && ArrayUtil.isNullOrEmpty(limits)) {
         return new CostUnit[0];
      }

      Map<String, CostUnitUsage> usageMap = createIdToUsageMap(usages);
      Map<String, CostUnitLimit> limitMap = createIdToLimitMap(limits);
      return createCostUnits(usageMap, limitMap);
   }

   /**
    * Returns null only when both arguments are null. The id comes from the usage when present,
    * otherwise from the limit; usage, limit and enforcement type are each null when their source
    * is missing.
    */
   public CostUnit createCostUnit(CostUnitUsage usage, CostUnitLimit limit) {
      if (usage == null && limit == null) {
         return null;
      }

      // Create cost unit
      return createCostUnit(usage == null ? limit.getUnit().getId() : usage.getUnit().getId(),
         usage != null ? Long.valueOf(usage.getValue()) : null,
         limit != null ? Long.valueOf(limit.getValue()) : null,
         limit != null ? getLimitEnforcementType(limit.getEnforcementType()) : null);
   }

   /**
    * Treats the used count as usage and the total as limit, and always marks the limit as hard
    * enforced.
    */
   public CostUnit createCostUnit(LicenseManager.LicenseInfo licenseInfo) {
      if (licenseInfo == null) {
         return null;
      }

      return createCostUnit(licenseInfo.getCostUnit(), licenseInfo.getUsed(),
         Integer.valueOf(licenseInfo.getTotal()), LimitEnforcementType.HARD_ENFORCED);
   }

   /**
    * A null usage or limit stays null instead of becoming 0.0, and both values go to
    * MathUtil.calculatePercentage as they are; usage 3 and limit 10, for example, become 3.0 and
    * 10.0 before that call.
    */
   public CostUnit createCostUnit(String id, Number usage, Number limit,
      LimitEnforcementType limitEnforcementType) {
      CostUnit costUnit = new CostUnit();
      costUnit.setId(id);

      Double usageDouble = usage != null ? Double.valueOf(usage.doubleValue()) : null;
      costUnit.setUsage(usageDouble);

      Double limitDouble = limit != null ? Double.valueOf(limit.doubleValue()) : null;
      costUnit.setLimit(limitDouble);

      costUnit.setLimitEnforcementType(limitEnforcementType);

      costUnit.setUsagePercentage(MathUtil.calculatePercentage(usageDouble, limitDouble));
      return costUnit;
   }

   private Map<String, CostUnitUsage> createIdToUsageMap(CostUnitUsage[] usages) {
      Map<String, CostUnitUsage> idToUsage = new LinkedHashMap<String, CostUnitUsage>();
      if (ArrayUtil.isNullOrEmpty(usages)) {
         return idToUsage;
      }

      // If two usages share a unit id, the later one replaces the earlier, but the entry keeps the
      // first one's position, because putting an existing key does not reorder a LinkedHashMap.
      for (CostUnitUsage usage : usages) {
         idToUsage.put(usage.getUnit().getId(), usage);
      }

      return idToUsage;
   }

   private Map<String, CostUnitLimit> createIdToLimitMap(CostUnitLimit[] limits) {
      Map<String, CostUnitLimit> idToLimit = new LinkedHashMap<String, CostUnitLimit>();
      if (ArrayUtil.isNullOrEmpty(limits)) {
         return idToLimit;
      }

      // Same duplicate rule as for usages: the last limit per id wins.
      for (CostUnitLimit limit : limits) {
         idToLimit.put(limit.getUnit().getId(), limit);
      }

      return idToLimit;
   }

   private CostUnit[] createCostUnits(
      Map<String, CostUnitUsage> usageMap, Map<String, CostUnitLimit> limitMap) {
      List<CostUnit> costUnits = new ArrayList<CostUnit>();

      // Add cost units for usage
      for (Entry<String, CostUnitUsage> entry : usageMap.entrySet()) {
         String id = entry.getKey();
         // Removing the matched limit leaves limitMap holding only limits without usage, so the
         // second loop does not create a second unit for the same id.
         CostUnitLimit limit = limitMap.remove(id);
         costUnits.add(createCostUnit(entry.getValue(), limit));
      }

      // Add cost units for limits which do not have usage
      for (Entry<String, CostUnitLimit> entry : limitMap.entrySet()) {
         String id = entry.getKey();
         // Every id still in limitMap was never in usageMap, so this lookup yields null and the
         // unit carries only the limit. For usages A, B and limits B, C the result order is A, B
         // with both values, then C.
         costUnits.add(createCostUnit(usageMap.get(id), entry.getValue()));
      }

      return costUnits.toArray(new CostUnit[costUnits.size()]);
   }

   /**
    * Compares the binding enum's constant names with the given string; null or any unmatched
    * string yields null.
    */
   private LimitEnforcementType getLimitEnforcementType(String cisBindingType) {
      LimitEnforcementType limitEnforcementType = null;
      if (com.vmware.vim.binding.cis.license.LimitEnforcementType.notEnforced.name().equals(cisBindingType)) {
         limitEnforcementType = LimitEnforcementType.NOT_ENFORCED;
      } else if (com.vmware.vim.binding.cis.license.LimitEnforcementType.softEnforced.name().equals(cisBindingType)) {
         limitEnforcementType = LimitEnforcementType.SOFT_ENFORCED;
      } else if (com.vmware.vim.binding.cis.license.LimitEnforcementType.hardEnforced.name().equals(cisBindingType)) {
         limitEnforcementType = LimitEnforcementType.HARD_ENFORCED;
      }
      return limitEnforcementType;
   }

}
