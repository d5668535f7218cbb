/*
 * Wraps a VpxManagementEditor so that the objects it returns reach callers already formatted. Each
 * lookup or preview method forwards its arguments to the delegate, hands the returned licenses,
 * product aggregations, assets or subscription infos to the shared ManagementObjectsFormatter, and
 * returns the same array or result object. Methods that add, update, remove, reassign or
 * unregister forward straight to the delegate, and their URIs or void results are not formatted.
 * No state is kept beyond the two final references set in the constructor.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetUpdateLicenseSpec;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.results.AddSubscriptionLicensePreviewResult;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.net.URI;

/**
 * {@link VpxManagementEditor} proxy which formats
 * {@link License}, {@link ProductAggregation}, {@link Asset} produced by the delegate.
 */
public class FormattingVpxManagementEditorWrapperImpl implements VpxManagementEditor {

   private final VpxManagementEditor _vpxManagementEditor;
   private final ManagementObjectsFormatter _formatter;

   /**
    * Neither argument is checked here; every method uses the delegate, and every lookup and
    * preview method also uses the formatter.
    */
   public FormattingVpxManagementEditorWrapperImpl(
      VpxManagementEditor vpxManagementEditor, ManagementObjectsFormatter formatter) {
      _vpxManagementEditor = vpxManagementEditor;
      _formatter = formatter;
   }

   /**
    * The delegate's array goes to the formatter and is then returned as is, so callers get the
    * delegate's own array after formatting. This uses the one-argument formatLicenses, whereas the
    * sync preview wrapper passes false explicitly.
    */
   @Override
   public License[] getLicenses(URI[] licenseUris, LicenseScope scope) {
      License[] licenses = _vpxManagementEditor.getLicenses(licenseUris, scope);
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   @Override
   public License[] getLicenses(LicenseScope scope, LicenseSearchProperties properties) {
      License[] licenses = _vpxManagementEditor.getLicenses(scope, properties);
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   @Override
   public License[] getLicensesForProduct(
      URI productUri, LicenseSearchProperties properties) {
      License[] licenses = _vpxManagementEditor.getLicensesForProduct(productUri, properties);
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   /**
    * Product aggregations go through formatProductAggregations; the URIs and scope reach the
    * delegate exactly as given.
    */
   @Override
   public ProductAggregation[] getProductAggregations(URI[] productUris, LicenseScope scope) {
      ProductAggregation[] aggregations =
         _vpxManagementEditor.getProductAggregations(productUris, scope);
      _formatter.formatProductAggregations(aggregations);
      return aggregations;
   }

   @Override
   public ProductAggregation[] getProductAggregationsForLicense(URI licenseUri) {
      ProductAggregation[] aggregations =
         _vpxManagementEditor.getProductAggregationsForLicense(licenseUri);
      _formatter.formatProductAggregations(aggregations);
      return aggregations;
   }

   /**
    * All five asset lookups, by URI, by managed object reference, by search properties, by product
    * and by license, end with formatAssets on the delegate's result.
    */
   @Override
   public Asset[] getAssets(URI[] assetUris, LicenseScope scope) {
      Asset[] assets = _vpxManagementEditor.getAssets(assetUris, scope);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsByMoRefs(
      ManagedObjectReference[] systemMoRefs, LicenseScope scope) {
      Asset[] assets = _vpxManagementEditor.getAssetsByMoRefs(systemMoRefs, scope);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssets(LicenseScope scope, AssetSearchProperties properties) {
      Asset[] assets = _vpxManagementEditor.getAssets(scope, properties);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsForProduct(
      URI productUri, AssetSearchProperties properties) {
      Asset[] assets = _vpxManagementEditor.getAssetsForProduct(productUri, properties);
      _formatter.formatAssets(assets);
      return assets;
   }

   @Override
   public Asset[] getAssetsForLicense(URI licenseUri, AssetSearchProperties properties) {
      Asset[] assets = _vpxManagementEditor.getAssetsForLicense(licenseUri, properties);
      _formatter.formatAssets(assets);
      return assets;
   }

   /**
    * Creation returns only URIs, which are passed back without formatting.
    */
   @Override
   public URI[] addLicenses(LicenseCreateSpec[] licenseSpecs) {
      return _vpxManagementEditor.addLicenses(licenseSpecs);
   }

   @Override
   public URI addSubscriptionLicense(AddSubscriptionLicenseSpec spec) {
     return _vpxManagementEditor.addSubscriptionLicense(spec);
   }

   @Override
   public void updateLicenses(LicenseUpdateSpec[] licenseSpecs) {
      _vpxManagementEditor.updateLicenses(licenseSpecs);
   }

   @Override
   public void removeLicenses(URI[] licenseUris) {
      _vpxManagementEditor.removeLicenses(licenseUris);
   }

   /**
    * Previews yield License objects just as the lookups do, so they are formatted the same way
    * before returning.
    */
   @Override
   public License[] previewLicenses(LicensePreviewSpec[] licenseSpecs) {
      License[] licenses = _vpxManagementEditor.previewLicenses(licenseSpecs);
      _formatter.formatLicenses(licenses);
      return licenses;
   }

   /**
    * Only the subscriptions field of the preview result is formatted; that field is read right
    * after the delegate returns, before the result is handed back.
    */
   @Override
   public AddSubscriptionLicensePreviewResult previewSubscriptionLicense(
      AddSubscriptionLicensePreviewSpec addSubscriptionLicensePreviewSpec) {
      AddSubscriptionLicensePreviewResult previewResult =
         _vpxManagementEditor.previewSubscriptionLicense(addSubscriptionLicensePreviewSpec);
      _formatter.formatSubscriptionInfos(previewResult.subscriptions);
      return previewResult;
   }

   /**
    * Asset license assignment and unregistration return nothing and only forward to the delegate.
    */
   @Override
   public void updateAssetsLicense(AssetUpdateLicenseSpec[] assetLicenseUpdateSpecs) {
      _vpxManagementEditor.updateAssetsLicense(assetLicenseUpdateSpecs);
   }

   @Override
   public void unregisterAssets(URI[] assetUris) {
      _vpxManagementEditor.unregisterAssets(assetUris);
   }

}
