package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.results.AddSubscriptionLicensePreviewResult;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;

import java.net.URI;

/**
 * An object of this type accepts calls for CRUD operations
 * on LS Management objects. The exceptions here are the
 * getX operations which just retrieve properties for specified
 * LS Management objects
 */
public interface ManagementEditor {

   /**
    * Returns Managed objects with the specified URIs, in the specified scope
    *
    * @param uris the URIs of the managed objects
    * @param scope scope in which to read the Managed objects
    * @return Managed objects with the specified URIs; if uris is null
    * then all objects in the scope have to be returned; note that the underlying
    * implementation methods may impose some restriction on the maximum number of
    * objects to be returned
    */
   License[] getLicenses(URI[] uris, LicenseScope scope);

   /**
    * Returns Managed objects with the specified user-supplied search properties,
    * in the specified scope
    *
    * @param licenseSearchProperties the user-supplied properties by which the
    * current object should be filtered
    * @param scope scope in which to read the Managed objects
    * @return Managed objects with the specified URIs; if uris is null
    * then all objects in the scope have to be returned; note that the underlying
    * implementation methods may impose some restriction on the maximum number of
    * objects to be returned
    */
   License[] getLicenses(LicenseScope scope, LicenseSearchProperties licenseSearchProperties);

   /**
    * Returns a list of License objects that are assigned to the specified product
    * that match the specified filter properties.
    *
    * @param productUri the URI of the product for which to get objects
    * @param licenseSearchProperties user-supplied properties by which the results
    * should be filtered
    * @return the list of objects
    */
   License[] getLicensesForProduct(URI productUri,
         LicenseSearchProperties licenseSearchProperties);

   /**
    * Returns Managed objects with the specified URIs, in the specified scope
    *
    * @param uris the URIs of the managed objects
    * @param scope scope in which to read the Managed objects
    * @return Managed objects with the specified URIs; if uris is null
    * then all objects in the scope have to be returned; note that the underlying
    * implementation methods may impose some restriction on the maximum number of
    * objects to be returned
    */
   ProductAggregation[] getProductAggregations(URI[] uris, LicenseScope scope);

   /**
    * Returns ProductAggregation objects for the specified license.
    *
    * @param licenseUri the URI of the license for which to get the aggregations
    * @return ProductAggregation objects for the specified license
    */
   ProductAggregation[] getProductAggregationsForLicense(URI licenseUri);

   /**
    * Returns Managed objects with the specified URIs, in the specified scope
    *
    * @param uris the URIs of the managed objects
    * @param scope scope in which to read the Managed objects
    * @return Managed objects with the specified URIs; if uris is null
    * then all objects in the scope have to be returned; note that the underlying
    * implementation methods may impose some restriction on the maximum number of
    * objects to be returned
    */
   Asset[] getAssets(URI[] uris, LicenseScope scope);

   /**
    * Returns Managed objects with the specified user-supplied search properties,
    * in the specified scope
    *
    * @param scope scope in which to read the Managed objects
    * @param assetSearchProperties the user-supplied properties by which the
    * current object should be filtered
    * @return Managed objects with the specified URIs; if uris is null
    * then all objects in the scope have to be returned; note that the underlying
    * implementation methods may impose some restriction on the maximum number of
    * objects to be returned
    */
   Asset[] getAssets(LicenseScope scope, AssetSearchProperties assetSearchProperties);

   /**
    * Returns a list of Asset objects that are assigned to the specified product
    * that match the specified filter properties.
    *
    * @param productUri the URI of the product for which to get objects
    * @param assetSearchProperties user-supplied properties by which the results
    * should be filtered
    * @return the list of objects
    */
   Asset[] getAssetsForProduct(URI productUri,
         AssetSearchProperties assetSearchProperties);

   /**
    * Returns a list of Asset objects that are assigned to the specified license
    * that match the specified filter properties.
    *
    * @param licenseUri the URI of the license for which to get objects
    * @param assetSearchProperties user-supplied properties by which the results
    * should be filtered
    * @return the list of objects
    */
   Asset[] getAssetsForLicense(URI licenseUri,
         AssetSearchProperties assetSearchProperties);

   /**
    * Adds the specified licenses to the management list.
    *
    * @param licenseCreateSpecs list of specs describing
    * the licenses to be added
    * @return URIs of added licenses, same order as specs
    */
   URI[] addLicenses(LicenseCreateSpec[] licenseCreateSpecs);

   /**
    * Adds the specified subscription license to the management list.
    *
    * @param subscriptionLicenseSpec spec describing
    * the subscription license to be added
    * @return URI of added subscription license
    */
   URI addSubscriptionLicense(AddSubscriptionLicenseSpec subscriptionLicenseSpec);

   /**
    * Update the specified licenses.
    *
    * @param licenseUpdateSpecs array of specs containing the license URI and the
    * properties that have to be updated
    */
   void updateLicenses(LicenseUpdateSpec[] licenseUpdateSpecs);

   /**
    * Remove the specified licenses
    *
    * @param licenseUris array of license URIs
    */
   void removeLicenses(URI[] licenseUris);

   /**
    * Submits license data to the specified scope in order to
    * generate a preview containing information about the status
    * of the provided licenses
    *
    * @param licensePreviewSpecs spec objects that describe licenses
    * @return Licenses that can be added to the product, with preSupplied set
    */
   License[] previewLicenses(LicensePreviewSpec[] licensePreviewSpecs);

   /**
    * Submits subscription license data to the specified scope in order to
    * generate a preview containing information about the status
    * of the provided subscription license
    *
    * @param subscriptionLicensePreviewSpec spec object that describe subscription
    * license
    * @return Pre-standardized subscription license that can be added to the
    * product, including only features existing on previewed assets
    */
   AddSubscriptionLicensePreviewResult previewSubscriptionLicense(
         AddSubscriptionLicensePreviewSpec subscriptionLicensePreviewSpec);

   /**
    * Update the asset license assignment.
    *
    * @param assetUpdateLicenseSpecs which map the URI of the assets to the URI of the licenses
    * denoting the license assigned to the asset
    */
   void updateAssetsLicense(AssetUpdateLicenseSpec[] assetUpdateLicenseSpecs);

   /**
    * Unregisters the list of specified assets in Asset URIs
    * from management service
    *
    * @param assetUris Asset URIs
    */
   void unregisterAssets(URI[] assetUris);
}
