package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpecByLicenseState;

import java.net.URI;

/**
 * Entry point for cis license management functionality.
 */
public interface ManagementEditor {
   
   /**
    * Retrieve all license according to the provided parameters.
    * 
    * @param scope
    *           array of scope object refs or null
    * @param licenseScope
    *           the license scope to search in
    * @param properties
    *           search spec properties
    * @return Array of all matched licenses
    */
   public License[] getLicenses(URI[] scope, LicenseScope licenseScope,
         LicenseSearchProperties properties);
   
   /**
    * Retrieve all license according to the provided parameters.
    * 
    * @param licenseScope
    *           the license scope to search in
    * @param properties
    *           search spec properties
    * @return Array of all matched licenses
    */
   public License[] getLicenses(LicenseScope licenseScope,
         LicenseSearchProperties properties);
   
   /**
    * Retrieve all license according to the provided parameters by product uri.
    *
    * @param productUri
    *
    * @return Array of all matched licenses
    *
    */
   public License[] getLicensesForProduct(URI productUri,
         LicenseSearchProperties properties);
   
   /**
    * Retrieve selected product aggregations.
    *
    * @param uriRefs
    *           product aggragation refs
    * @param licenseScope
    *           the license scope to search in
    * @return Array of matched product aggregations
    */
   public ProductAggregation[] getProductAggregations(URI[] uriRefs,
         LicenseScope licenseScope);
   
   /**
    * Retrieve all product aggregations for the provided license by uri.
    *
    * @param licenseUri
    *
    * @return Array of all product aggregations
    *
    */
   public ProductAggregation[] getProductAggregationsForLicense(URI licenseUri);
   
   /**
    * Retrieve assets with spec URIs.
    * 
    * @param uriRefs
    *           asset URIs
    * @param licenseScope
    *           the license scope to search in
    * @return Array of matched Assets
    */
   public Asset[] getAssets(URI[] uriRefs, LicenseScope licenseScope);
   
   /**
    * Retrieve assets with selected type within scope.
    * 
    * @param licenseScope
    *           the license scope to search in
    * @param properties
    *           search spec properties
    * @return Array of all matched assets
    */
   public Asset[] getAssets(
         LicenseScope licenseScope,
         AssetSearchProperties properties);
   
   /**
    * Retrieve assets in the given license state, filtered by the search properties. Unlike the
    * other asset queries, no LicenseScope or URI is passed.
    */
   public Asset[] getAssetsByLicenseState(AssetSearchProperties properties, AssetSearchSpecByLicenseState.LicenseState licenseState);
   
   /**
    * Retrieve all assets matched by specified asset type assigned with
    * a certain product.
    * 
    * @param productUri
    * @param properties
    *           Search spec properties
    * @return Array of all matched assets
    */
   public Asset[] getAssetsForProduct(URI productUri,
         AssetSearchProperties properties);

   /**
    * Retrieve all assets matched by specified asset type assigned with
    * a certain license.
    *
    * @param licenseUri
    * @param properties
    *           Search spec properties
    * @return Array of all matched assets
    *
    */
   public Asset[] getAssetsForLicense(URI licenseUri,
         AssetSearchProperties properties);

   /**
    * Returns the total number of assets found for the given scope and search
    * properties
    * 
    * @param aLicenseScope LicenseScope (global or local)  
    * @param aSearchProperties AssetSearchProperties
    * 
    * @return Integer number of found assets
    */
   public Integer getTotalAssetsCount(
         LicenseScope aLicenseScope,
         AssetSearchProperties aSearchProperties);
   
   /**
    * Returns the total number of assets found for the given licenseUri and
    * search properties
    * 
    * @param licenseUri
    *            uri of the license
    * @param searchProperties
    *            AssetSearchProperties
    * 
    * @return Integer number of found assets
    */
   public Integer getTotalAssetsCountForLicense(URI licenseUri,
         AssetSearchProperties searchProperties);

   /**
    * Returns the total number of assets found for the given productUri and
    * search properties
    *
    * @param productUri
    *            uri of the product
    * @param searchProperties
    *            AssetSearchProperties
    *
    * @return Integer number of found assets
    */
   public Integer getTotalAssetsCountForProduct(URI productUri,
         AssetSearchProperties searchProperties);

   /**
    * Create new standalone licenses in SSO scope.
    * 
    * @param licenseSpecs Array of the licenses
    * @return Array of licese URIs.
    */
   public URI[] addLicenses(LicenseCreateSpec[] licenseSpecs);
   
   /**
    * Modify existing licenses.
    * 
    * @param licenseUpdateSpecs Array of license update specs
    */
   public void updateLicenses(LicenseUpdateSpec[] licenseUpdateSpecs);
   
   /**
    * Delete existing licenses that are not assigned to any assets.
    * 
    * @param licenseUris Array of license URIs
    */
   public void removeLicenses(URI[] licenseUris);
   
   /**
    * Preview a minimum of license properties. Use for validation or parsing
    * details.
    * 
    * @param previewSpecs Array license preview specs
    * @return Array of results for preview
    */
   public License[] previewLicenses(LicensePreviewSpec[] previewSpecs);
   
   /**
    * Update the selected assets with desired licenses.
    * 
    * @param assetUpdateSpecs Array of spec for assets license update
    */
   public void updateAssetsLicense(AssetUpdateLicenseSpec[] assetUpdateSpecs);
   
   /**
    * Update the selected assets with desired license keys. A new license will be
    * created containing the specified keys and the update of the assets will be
    * triggered. If a failure occurs in license creation or in the asset update,
    * the newly created license will be deleted.
    * 
    * @param assetLicenseSpecs Array of spec for assets license update
    */
   public void updateAssetsWithNewLicense(
         AssetUpdateNewLicenseSpec[] assetLicenseSpecs);
   
   /**
    * Unregister assets from VLS.
    * 
    * @param assetUris Array of assets URIs
    */
   public void unregisterAssets(URI[] assetUris);
}
