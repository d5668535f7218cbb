/*
 * Decorates another ManagementEditor so that every query returning licenses, product aggregations
 * or assets hands its result array to the formatter before returning it to the caller. Write
 * operations are passed straight through unchanged: adding, updating and removing licenses, and
 * updating or unregistering assets. The wrapped editor and the formatter are fixed at construction
 * and shared by all calls. The formatter's methods return nothing that is used, so callers see
 * only what the formatter changes in the returned array or its elements.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.AssetUpdateLicenseSpec;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.net.URI;

public class FormattingManagementEditorWrapperImpl implements ManagementEditor {

   /**
    * Delegate that does the real work for every method; this class adds no lookup or caching of
    * its own.
    */
   private final ManagementEditor _managementEditor;
   /**
    * Applied to each query result after the delegate returns it; no formatting is applied before
    * the delegate call.
    */
   private final ManagementObjectsFormatter _formatter;

   public FormattingManagementEditorWrapperImpl(ManagementEditor managementEditor,
                                                ManagementObjectsFormatter managementObjectsFormatter) {
      super();
      _managementEditor = managementEditor;
      _formatter = managementObjectsFormatter;
   }

   @Override
   public License[] getLicenses(URI[] licenseUris, LicenseScope scope) {
      final License[] licenses = _managementEditor
            .getLicenses(licenseUris, scope);
      // Formatting runs after the delegate call and before the return, so the caller receives the
      // same array reference the delegate produced, with whatever the formatter changed in it.
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   @Override
   public License[] getLicensesForProduct(URI productUri) {
      final License[] licenses = _managementEditor
            .getLicensesForProduct(productUri);
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   @Override
   public ProductAggregation[] getProductAggregations(URI[] productUris, LicenseScope scope) {
      final ProductAggregation[] productAggregations = _managementEditor
            .getProductAggregations(productUris, scope);
      // Aggregation results go through formatProductAggregations rather than formatLicenses, so
      // each result kind keeps its own formatting rule.
      _formatter.formatProductAggregations(productAggregations);
      return productAggregations;
   }

   @Override
   public ProductAggregation[] getProductAggregationsForLicense(URI licenseUri) {
      final ProductAggregation[] productAggregations = _managementEditor
            .getProductAggregationsForLicense(licenseUri);
      _formatter.formatProductAggregations(productAggregations);
      return productAggregations;
   }

   @Override
   public Asset[] getAssets(URI[] assetUris, LicenseScope scope) {
      final Asset[] assets = _managementEditor.getAssets(assetUris, scope);
      // All six asset queries share this delegate-then-formatAssets pattern, so a change to asset
      // formatting affects every one of them.
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsByManagedObjectReferences(
                                                     ManagedObjectReference[] managedObjectReferences, LicenseScope scope) {
      final Asset[] assets = _managementEditor
            .getAssetsByManagedObjectReferences(managedObjectReferences,
                  scope);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsByTypeAndLicenseState(AssetType assetType,
                                                 AssetLicenseState licenseState, LicenseScope scope) {
      final Asset[] assets = _managementEditor
            .getAssetsByTypeAndLicenseState(assetType, licenseState, scope);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsByType(AssetType assetType, LicenseScope scope) {
      final Asset[] assets = _managementEditor.getAssetsByType(assetType, scope);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsForProduct(URI productUri) {
      final Asset[] assets = _managementEditor.getAssetsForProduct(productUri);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsForLicense(URI licenseUri) {
      final Asset[] assets = _managementEditor.getAssetsForLicense(licenseUri);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public URI[] addLicenses(LicenseCreateSpec[] createSpecs) {
      // The URIs returned for new licenses are not passed to the formatter; only License,
      // ProductAggregation and Asset arrays are formatted.
      return _managementEditor.addLicenses(createSpecs);
   }

   @Override
   public void updateLicenses(LicenseUpdateSpec[] updateSpecs) {
      _managementEditor.updateLicenses(updateSpecs);
   }

   @Override
   public void removeLicenses(URI[] licenseUris) {
      _managementEditor.removeLicenses(licenseUris);
   }

   @Override
   public License[] previewLicenses(LicensePreviewSpec[] previewSpecs) {
      // Preview returns License objects, so it is formatted like the license queries even though
      // it sits among the write operations.
      final License[] licenses = _managementEditor
            .previewLicenses(previewSpecs);
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   @Override
   public void updateAssetsLicense(AssetUpdateLicenseSpec[] updateSpecs) {
      // Pure pass-through: nothing is returned, so there is nothing to format.
      _managementEditor.updateAssetsLicense(updateSpecs);
   }

   @Override
   public void unregisterAssets(URI[] assetUris) {
      _managementEditor.unregisterAssets(assetUris);
   }

}
