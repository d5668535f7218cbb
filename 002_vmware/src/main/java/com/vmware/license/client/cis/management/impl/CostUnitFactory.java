/*
 * Builds CostUnit objects, each holding an id, an optional usage, an optional limit, an optional
 * enforcement type and a usage percentage. The input can be arrays of usages and limits, a single
 * usage and limit pair, or a LicenseManager.LicenseInfo. Every path ends in the four-argument
 * createCostUnit, which converts the numbers to Double and gets the percentage from MathUtil.
 * Arrays are first indexed by unit id and then merged, so each id yields exactly one CostUnit.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ds.LimitEnforcementType;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.util.MathUtil;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vim.binding.vim.LicenseManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Factory for {@link CostUnit}.
 *
 */
public class CostUnitFactory {

    /**
     * Shared instance; the class has no other fields, so calls made through it do not affect one
     * another.
     */
    public static CostUnitFactory INSTANCE = new CostUnitFactory();

    /**
     * Returns an empty array when both inputs are null or empty; otherwise merges by unit id. For
     * example, usages for A and B with limits for B and C give A (usage only), B (both), C (limit
     * only), in that order.
     */
    public CostUnit[] createCostUnits(CostUnitUsage[] usages, CostUnitLimit[] limits) {
        if (ArrayUtils.isEmpty(usages) && ArrayUtils.isEmpty(limits)) {
            return new CostUnit[0];
        }

        Map<String, CostUnitUsage> idToUsage = createIdToUsageMap(usages);
        Map<String, CostUnitLimit> idToLimit = createIdToLimitMap(limits);
        return createCostUnits(idToUsage, idToLimit);
    }

    /**
     * Returns null only when both arguments are null. The id comes from the usage when there is
     * one, else from the limit. The enforcement type is read from the limit alone, so a unit with
     * only a usage has none.
     */
    public CostUnit createCostUnit(CostUnitUsage usage, CostUnitLimit limit) {
        if (usage == null && limit == null) {
            return null;
        }

        String id = usage == null
                ? limit.getUnit().getId()
                : usage.getUnit().getId();
        Number usageValue = usage != null ? usage.getValue() : null;
        Number limitValue = limit != null ? limit.getValue() : null;
        LimitEnforcementType enforcementType = limit != null
                ? getLimitEnforcementType(limit.getEnforcementType())
                : null;

        return createCostUnit(id, usageValue, limitValue, enforcementType);
    }

    /**
     * LicenseInfo carries no enforcement type, so HARD_ENFORCED is always assigned; its used and
     * total values become usage and limit.
     */
    public CostUnit createCostUnit(LicenseManager.LicenseInfo licenseInfo) {
        if (licenseInfo == null) {
            return null;
        }
        return createCostUnit(licenseInfo.getCostUnit(), licenseInfo.getUsed(),
                licenseInfo.getTotal(), LimitEnforcementType.HARD_ENFORCED);
    }

    public CostUnit createCostUnit(String id, Number usageValue, Number limitValue,
            LimitEnforcementType limitEnforcementType) {
        CostUnit costUnit = new CostUnit();
        costUnit.setId(id);

        // A null number stays null rather than becoming zero, so a missing usage or limit reaches
        // MathUtil.calculatePercentage as null.
        Double usage = usageValue != null ? usageValue.doubleValue() : null;
        costUnit.setUsage(usage);

        Double limit = limitValue != null ? limitValue.doubleValue() : null;
        costUnit.setLimit(limit);

        costUnit.setLimitEnforcementType(limitEnforcementType);
        Double usagePercentage = MathUtil.calculatePercentage(usage, limit);
        costUnit.setUsagePercentage(usagePercentage);
        return costUnit;
    }

    private Map<String, CostUnitUsage> createIdToUsageMap(CostUnitUsage[] usages) {
        Map<String, CostUnitUsage> idToUsage = new LinkedHashMap<>();
        if (ArrayUtils.isEmpty(usages)) {
            return idToUsage;
        }

        for (CostUnitUsage usage : usages) {
            // If two usages share a unit id, the later one replaces the earlier value, while the
            // id keeps its first position in the LinkedHashMap.
            idToUsage.put(usage.getUnit().getId(), usage);
        }

        return idToUsage;
    }

    private Map<String, CostUnitLimit> createIdToLimitMap(CostUnitLimit[] limits) {
        LinkedHashMap<String, CostUnitLimit> idToLimit = new LinkedHashMap<>();
        if (ArrayUtils.isEmpty(limits)) {
            return idToLimit;
        }

        for (CostUnitLimit limit : limits) {
            idToLimit.put(limit.getUnit().getId(), limit);
        }

        return idToLimit;
    }

    /**
     * Pairs each usage with its limit in usage order and removes each matched limit from
     * idToLimit, so the second loop sees only limits that have no usage. That map is modified, and
     * it is the one built by the caller for this call.
     */
    private CostUnit[] createCostUnits(Map<String, CostUnitUsage> idToUsage,
            Map<String, CostUnitLimit> idToLimit) {
        ArrayList<CostUnit> costUnits = new ArrayList<>();

        for (Map.Entry<String, CostUnitUsage> entry : idToUsage.entrySet()) {
            String id = entry.getKey();
            CostUnitLimit limit = idToLimit.remove(id);
            costUnits.add(createCostUnit(entry.getValue(), limit));
        }

        for (Map.Entry<String, CostUnitLimit> entry : idToLimit.entrySet()) {
            String id = entry.getKey();
            // Every id still in idToLimit is absent from idToUsage, so this lookup yields null and
            // the unit is built from the limit alone.
            CostUnitUsage usage = idToUsage.get(id);
            costUnits.add(createCostUnit(usage, entry.getValue()));
        }

        return costUnits.toArray(new CostUnit[costUnits.size()]);
    }

    /**
     * Matches the string against the constant names of the binding's enum; a null or unrecognised
     * string gives null.
     */
    private LimitEnforcementType getLimitEnforcementType(String enforcementTypeString) {
        LimitEnforcementType limitEnforcementType = null;
        if (com.vmware.vim.binding.cis.license.LimitEnforcementType.notEnforced.name()
                .equals(enforcementTypeString)) {
            limitEnforcementType = LimitEnforcementType.NOT_ENFORCED;
        }
        else if (com.vmware.vim.binding.cis.license.LimitEnforcementType.softEnforced.name()
                .equals(enforcementTypeString)) {
            limitEnforcementType = LimitEnforcementType.SOFT_ENFORCED;
        }
        else if (com.vmware.vim.binding.cis.license.LimitEnforcementType.hardEnforced.name()
                .equals(enforcementTypeString)) {
            limitEnforcementType = LimitEnforcementType.HARD_ENFORCED;
        }
        return limitEnforcementType;
    }
}
