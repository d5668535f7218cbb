/*
 * For one license, lists the unsupported features per asset in two maps keyed by asset URI. One
 * map holds features the asset uses; the other holds features available to it.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;
import java.util.Map;

@data
public class AssignLicenseUnsupportedLicenseFeatures extends DataObjectImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Asset URI to the unsupported features that the asset currently uses.
     */
    private Map<URI, Feature[]> _assetRefToUnsupportedFeaturesInUse;
    /**
     * Asset URI to the unsupported features that are available to the asset. It is kept apart from
     * the in-use map, so an asset may appear in either map or in both.
     */
    private Map<URI, Feature[]> _assetRefToUnsupportedAvailableFeatures;

    public Map<URI, Feature[]> getAssetRefToUnsupportedFeaturesInUse() {
        return _assetRefToUnsupportedFeaturesInUse;
    }

    public void setAssetRefToUnsupportedFeaturesInUse(
            Map<URI, Feature[]> assetRefToUnsupportedFeaturesInUse) {
        _assetRefToUnsupportedFeaturesInUse = assetRefToUnsupportedFeaturesInUse;
    }

    public Map<URI, Feature[]> getAssetRefToUnsupportedAvailableFeatures() {
        return _assetRefToUnsupportedAvailableFeatures;
    }

    public void setAssetRefToUnsupportedAvailableFeatures(
            Map<URI, Feature[]> assetRefToUnsupportedAvailableFeatures) {
        _assetRefToUnsupportedAvailableFeatures = assetRefToUnsupportedAvailableFeatures;
    }

}
