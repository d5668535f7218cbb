/*
 * Middle level of the assign-license usage tree: for one license, maps each product URI to that
 * product's aggregated usages. AssignLicenseAggregatedUsages above it is keyed by license URI, and
 * AssignLicenseAggregatedProductUsages below it is keyed by cost unit id.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;
import java.util.Map;

@data
public class AssignLicenseAggregatedLicenseUsages extends DataObjectImpl {

    private static final long serialVersionUID = 1L;

    /**
     * May be null until set; the getter returns the stored map itself, so changes made through it
     * affect this object.
     */
    private Map<URI, AssignLicenseAggregatedProductUsages> _productRefToProductUsages;

    public Map<URI, AssignLicenseAggregatedProductUsages> getProductRefToProductUsages() {
        return _productRefToProductUsages;
    }

    public void setProductRefToProductUsages(
            Map<URI, AssignLicenseAggregatedProductUsages> productRefToProductUsages) {
        _productRefToProductUsages = productRefToProductUsages;
    }

}
