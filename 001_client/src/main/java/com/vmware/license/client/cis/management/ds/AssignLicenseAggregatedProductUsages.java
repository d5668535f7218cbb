/*
 * Lowest map level of the assign-license usage tree: for one product, maps cost unit id strings to
 * their AssignLicenseAggregatedCostUnitUsage.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Map;

@data
public class AssignLicenseAggregatedProductUsages extends DataObjectImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Keys are cost unit id strings. The stored map is returned directly and may be null until
     * set.
     */
    private Map<String, AssignLicenseAggregatedCostUnitUsage> _costUnitIdToCostUnitUsage;

    public Map<String, AssignLicenseAggregatedCostUnitUsage> getCostUnitIdToCostUnitUsage() {
        return _costUnitIdToCostUnitUsage;
    }

    public void setCostUnitIdToCostUnitUsage(
            Map<String, AssignLicenseAggregatedCostUnitUsage> costUnitIdToCostUnitUsage) {
        _costUnitIdToCostUnitUsage = costUnitIdToCostUnitUsage;
    }

}
