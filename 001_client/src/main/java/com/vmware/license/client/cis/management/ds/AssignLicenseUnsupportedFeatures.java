package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;
import java.util.Map;

/**
 * Represents a list of unsupported features used by an asset to be licensed or
 * a list of unsupported features used by assets associated with the same
 * overlapping license group, which the asset is a member of.
 */
@data
public class AssignLicenseUnsupportedFeatures extends DataObjectImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Maps license URIs to per-license entries, which in turn map asset URIs to feature arrays.
     * The map is held by reference, not copied.
     */
    private Map<URI, AssignLicenseUnsupportedLicenseFeatures> _licenseRefToUnsupportedFeatures;

    public Map<URI, AssignLicenseUnsupportedLicenseFeatures> getLicenseRefToUnsupportedFeatures() {
        return _licenseRefToUnsupportedFeatures;
    }

    public void setLicenseRefToUnsupportedFeatures(
            Map<URI, AssignLicenseUnsupportedLicenseFeatures> licenseRefToUnsupportedFeatures) {
        _licenseRefToUnsupportedFeatures = licenseRefToUnsupportedFeatures;
    }

}
