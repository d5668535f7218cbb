package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;
import java.util.Map;

/**
 * Represents an aggregated usage of target licenses by either a single asset
 * or multiple assets associated with the same overlapping license group,
 * which the asset is to be assigned to is a member of.
 */
@data
public class AssignLicenseAggregatedUsages extends DataObjectImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The top of a three-level map: license URI, then product URI, then cost unit id, then usage.
     * It is null until set.
     */
    private Map<URI, AssignLicenseAggregatedLicenseUsages> _licenseRefToLicenseUsages;

    public Map<URI, AssignLicenseAggregatedLicenseUsages> getLicenseRefToLicenseUsages() {
        return _licenseRefToLicenseUsages;
    }

    public void setLicenseRefToLicenseUsages(
            Map<URI, AssignLicenseAggregatedLicenseUsages> licenseRefToLicenseUsages) {
        _licenseRefToLicenseUsages = licenseRefToLicenseUsages;
    }

}
