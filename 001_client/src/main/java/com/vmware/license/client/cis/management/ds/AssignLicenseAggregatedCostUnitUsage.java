package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents information about usage by a cost unit associated with an asset to
 * be licensed and an aggregation of the usage of that cost unit by all assets
 * associated with the license of the same overlapping license group, which the
 * asset being assigned, is a member of.
 */
@data
public class AssignLicenseAggregatedCostUnitUsage extends DataObjectImpl {

    /**
     * Changing this value breaks deserialization of instances serialized with the old value.
     */
    private static final long serialVersionUID = 1L;

    private CostUnit _costUnit;
    private boolean _isAggregationComplete;
    /**
     * Both usages are stored as Double but exposed only as primitive double. Only the max asset
     * usage is exposed as a Double.
     */
    private Double _usageWithAggregatedAssetUsage;
    private Double _usageWithoutAggregatedAssetUsage;
    private Double _maxAssetUsage;

    public CostUnit getCostUnit() {
        return _costUnit;
    }

    public void setCostUnit(CostUnit costUnit) {
        _costUnit = costUnit;
    }

    /**
     * The getter follows the boolean "is" form, so the bean property is "aggregationComplete".
     */
    public boolean isAggregationComplete() {
        return _isAggregationComplete;
    }

    public void setAggregationComplete(boolean isAggregationComplete) {
        _isAggregationComplete = isAggregationComplete;
    }

    public double getUsageWithAggregatedAssetUsage() {
        return _usageWithAggregatedAssetUsage == null ? 0.0 : _usageWithAggregatedAssetUsage;
    }

    public void setUsageWithAggregatedAssetUsage(
            double usageWithAggregatedAssetUsage) {
        _usageWithAggregatedAssetUsage = usageWithAggregatedAssetUsage;
    }

    public double getUsageWithoutAggregatedAssetUsage() {
        return _usageWithoutAggregatedAssetUsage == null ? 0.0 : _usageWithoutAggregatedAssetUsage;
    }

    public void setUsageWithoutAggregatedAssetUsage(
            double usageWithoutAggregatedAssetUsage) {
        _usageWithoutAggregatedAssetUsage = usageWithoutAggregatedAssetUsage;
    }

    public Double getMaxAssetUsage() {
        return _maxAssetUsage;
    }

    /**
     * Accepts null, since the field is a Double.
     */
    public void setMaxAssetUsage(Double assetUsage) {
        _maxAssetUsage = assetUsage;
    }
}
