/*
 * Decorates another VpxManagementEditor so that the licenses, product aggregations and assets its
 * searches return pass through a ManagementObjectsFormatter before reaching the caller. Every
 * method forwards its arguments unchanged to the wrapped editor. The search methods then hand the
 * result array to the matching format method and return that same array. Count queries and the
 * methods that add, update, remove or unregister return the delegate's result directly, without
 * formatting. Both collaborators are set in the constructor and the final fields are never
 * replaced.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetUpdateLicenseSpec;
import com.vmware.license.client.cis.management.AssetUpdateNewLicenseSpec;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpecByLicenseState;

import java.net.URI;

/**
 * Wrapper for the {@link VpxManagementEditor} implementation, which formats the
 * result of the search operations using the passed {@link ManagementObjectsFormatter}.
 *
 */
public class FormattingVpxManagementEditorWrapperImpl implements VpxManagementEditor {

    /**
     * Editor that does the actual work; every call is forwarded to it.
     */
    private final VpxManagementEditor _vpxManagementEditor;
    /**
     * Applied to returned arrays only; it never sees the arguments of a call.
     */
    private final ManagementObjectsFormatter _formatter;

    /**
     * Neither argument is checked for null, so a null here surfaces only when a method first uses
     * it.
     */
    public FormattingVpxManagementEditorWrapperImpl(VpxManagementEditor vpxManagementEditor,
            ManagementObjectsFormatter managementObjectsFormatter) {
        _vpxManagementEditor = vpxManagementEditor;
        _formatter = managementObjectsFormatter;
    }

    @Override
    public License[] getLicenses(URI[] licenseUris, LicenseScope licenseScope,
            LicenseSearchProperties licenseSearchProperties) {

        // The delegate's array is passed to formatLicenses and then returned as the same object,
        // so the caller gets whatever the formatter did to its elements.
        License[] licenses =
                _vpxManagementEditor.getLicenses(licenseUris, licenseScope, licenseSearchProperties);
        _formatter.formatLicenses(licenses);
        return licenses;
    }

    @Override
    public License[] getLicenses(LicenseScope licenseScope,
            LicenseSearchProperties licenseSearchProperties) {
        // Works like the URI-filtered overload but without a URI list; formatting happens only
        // after the search completes.
        License[] licenses =
                _vpxManagementEditor.getLicenses(licenseScope, licenseSearchProperties);
        _formatter.formatLicenses(licenses);
        return licenses;
    }

    @Override
    public License[] getLicensesForProduct(URI productUri,
            LicenseSearchProperties licenseSearchProperties) {
        // Licenses for one product, formatted the same way before return.
        License[] licenses =
                _vpxManagementEditor.getLicensesForProduct(productUri, licenseSearchProperties);
        _formatter.formatLicenses(licenses);
        return licenses;
    }

    @Override
    public ProductAggregation[] getProductAggregations(URI[] productUris, LicenseScope licenseScope) {
        // Product aggregations go through formatProductAggregations rather than formatLicenses, so
        // the formatter's aggregation handling applies here.
        ProductAggregation[] productAggregations =
                _vpxManagementEditor.getProductAggregations(productUris, licenseScope);
        _formatter.formatProductAggregations(productAggregations);
        return productAggregations;
    }

    @Override
    public ProductAggregation[] getProductAggregationsForLicense(URI licenseUri) {
        // Aggregations for a single license, formatted before return like the scoped search.
        ProductAggregation[] productAggregations =
                 _vpxManagementEditor.getProductAggregationsForLicense(licenseUri);
        _formatter.formatProductAggregations(productAggregations);
        return productAggregations;
    }

    @Override
    public Asset[] getAssets(URI[] assetUris, LicenseScope licenseScope) {
        // Assets fetched by URI in the given scope go through formatAssets, and the returned array
        // is the delegate's own.
        Asset[] assets = _vpxManagementEditor.getAssets(assetUris, licenseScope);
        _formatter.formatAssets(assets);
        return assets;
    }

    @Override
    public Integer getTotalAssetsCount(LicenseScope licenseScope,
            AssetSearchProperties assetSearchProperties) {
        // A count is a plain number, so it is returned without involving the formatter.
        return _vpxManagementEditor.getTotalAssetsCount(licenseScope, assetSearchProperties);
    }

    @Override
    public Integer getTotalAssetsCountForLicense(URI licenseUri,
            AssetSearchProperties assetSearchProperties) {
        return _vpxManagementEditor.getTotalAssetsCountForLicense(licenseUri, assetSearchProperties);
    }

    @Override
    public Integer getTotalAssetsCountForProduct(URI productUri,
            AssetSearchProperties assetSearchProperties) {
        return _vpxManagementEditor.getTotalAssetsCountForProduct(productUri, assetSearchProperties);
    }

    @Override
    public Asset[] getAssetsByVsphereObjectRefs(VsphereObjectAssetSpec[] vsphereObjectAssetSpecs,
            LicenseScope licenseScope) {
        // Assets found through vSphere object references follow the same format-then-return order
        // as the other asset searches.
        Asset[] assets =
                _vpxManagementEditor.getAssetsByVsphereObjectRefs(vsphereObjectAssetSpecs,
                        licenseScope);
        _formatter.formatAssets(assets);
        return assets;
    }

    @Override
    public Asset[] getAssets(LicenseScope licenseScope,
            AssetSearchProperties assetSearchProperties) {
        // Property-driven asset search; the formatter runs only after the delegate returns.
        Asset[] assets = _vpxManagementEditor.getAssets(licenseScope, assetSearchProperties);
        _formatter.formatAssets(assets);
        return assets;
    }

    @Override
    public Asset[] getAssetsByLicenseState(AssetSearchProperties assetSearchProperties,
            AssetSearchSpecByLicenseState.LicenseState licenseState) {
        // Filtering by license state happens in the delegate; this layer only formats the matches.
        Asset[] assets =
                _vpxManagementEditor.getAssetsByLicenseState(assetSearchProperties, licenseState);
        _formatter.formatAssets(assets);
        return assets;
    }

    @Override
    public Asset[] getAssetsForProduct(URI productUri,
            AssetSearchProperties assetSearchProperties) {
        // Assets of one product, formatted before return.
        Asset[] assets =
                _vpxManagementEditor.getAssetsForProduct(productUri, assetSearchProperties);
        _formatter.formatAssets(assets);
        return assets;
    }

    @Override
    public Asset[] getAssetsForLicense(URI licenseUri,
            AssetSearchProperties assetSearchProperties) {
        // Assets assigned to one license, formatted before return.
        Asset[] assets =
                _vpxManagementEditor.getAssetsForLicense(licenseUri, assetSearchProperties);
        _formatter.formatAssets(assets);
        return assets;
    }

    @Override
    public URI[] addLicenses(LicenseCreateSpec[] licenseCreateSpecs) {
        // Returns the delegate's URIs for the created licenses unchanged; nothing is formatted
        // because no License objects come back.
        return _vpxManagementEditor.addLicenses(licenseCreateSpecs);
    }

    @Override
    public void updateLicenses(LicenseUpdateSpec[] licenseUpdateSpecs) {
        // Mutations pass straight through, and any exception from the delegate reaches the caller
        // unchanged.
        _vpxManagementEditor.updateLicenses(licenseUpdateSpecs);
    }

    @Override
    public void removeLicenses(URI[] licenseUris) {
        _vpxManagementEditor.removeLicenses(licenseUris);
    }

    @Override
    public License[] previewLicenses(LicensePreviewSpec[] licensePreviewSpecs) {
        // Preview results are License objects, so unlike the other mutating calls they are
        // formatted like search results.
        License[] licenses =
                _vpxManagementEditor.previewLicenses(licensePreviewSpecs);
        _formatter.formatLicenses(licenses);
        return licenses;
    }

    @Override
    public void updateAssetsLicense(AssetUpdateLicenseSpec[] assetUpdateLicensesSpecs) {
        // Reassigning licenses to assets returns nothing, so there is nothing to format.
        _vpxManagementEditor.updateAssetsLicense(assetUpdateLicensesSpecs);
    }

    @Override
    public void updateAssetsWithNewLicense(
            AssetUpdateNewLicenseSpec[] assetUpdateNewLicenseSpecs) {
        _vpxManagementEditor.updateAssetsWithNewLicense(assetUpdateNewLicenseSpecs);
    }

    @Override
    public void unregisterAssets(URI[] assetUris) {
        // Unregistration is forwarded without any processing.
        _vpxManagementEditor.unregisterAssets(assetUris);
    }
}
