package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.LicenseAssignRestriction;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.vim.binding.cis.license.AssetInfo;
import com.vmware.vim.binding.cis.license.ProductFamily;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class AssetUtil {

   /**
    * Create UI asset object from LMS data structure.
    * It sets instance ID, name and other asset properties.
    *
    * @param lmsAsset
    *           LMS asset
    *
    * @param scope
    *           Scope where asset resides.
    *
    * @return UI asset
    */
   public static Asset createAsset(
            com.vmware.vim.binding.cis.license.Asset lmsAsset,
            LicenseScope scope) {
      // Null in gives null out, so callers must check the result.
      if (lmsAsset == null) {
         return null;
      }

      Asset asset = new Asset();

      URI assetUri = UriUtil.buildAssetUri(lmsAsset.getId(), scope);
      asset.setUri(assetUri);

      // lmsAsset.getInfo() must be non-null, because populateAssetInfo reads it without a check.
      populateAssetInfo(asset, lmsAsset.getInfo(), scope);

      return asset;
   }

   /**
    * Check if an asset is of the given type.
    */
   public static boolean isAssetOfType(
            Asset asset,
            AssetType assetType) {
      // A null asset, a null type, or an asset without a type all give false.
      return asset != null && assetType != null && assetType.equals(asset.getType());
   }

   /**
    * Get license state of an asset with a given license.
   * @param assetLicense
   *           Asset's currently assigned license UI object.
   * @return Asset's license state.
    */
   public static AssetLicenseState getAssetLicenseState(
         License assetLicense) {
      // A null license means unlicensed. The evaluation flag is read only for a present license.
      if (assetLicense == null) {
         return AssetLicenseState.UNLICENSED;
      }

      if (assetLicense.getIsEvaluation()) {
         return AssetLicenseState.EVALUATION;
      }

      return AssetLicenseState.LICENSED;
   }

   /**
    * Check if a license can be applied to a list of assets given specified asset type restrictions.
    *
    * For subscription license, the per-asset check is skipped.
    *
    * If the assets have a version, the version should also be compatible with the license.
    *
    * @param license
    *           License UI object which needs check.
    * @param applyToAssets
    *           Product assets array which the license should be applied to.
    * @param checkLicenseCapability
    *           if true then assets are checked for capability compability with input license
    * @return If all assets are compatible, return true. Otherwise false.
    */
   public static boolean isLicenseApplicableForAssets(
            License license,
            Asset[] applyToAssets,
            boolean checkLicenseCapability) {

      // A null or empty restriction list rejects the license even for subscriptions, because this
      // runs before the per-asset subscription shortcut. With restrictions present, an empty asset
      // array returns true. A null array is not accepted.
      if (ArrayUtils.isEmpty(license.getProductRestrictions())) {
         // No product restrictions
         return false;
      }

      for (Asset applyToAsset : applyToAssets) {
         if (!isLicenseApplicableForAsset(license, applyToAsset, checkLicenseCapability)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Check if a license can be applied to a single asset given specified asset type restrictions.
    *
    * For subscription license, the check is skipped.
    *
    * If the asset has a version, the version should also be compatible with the license.
    *
    * @param license
    *           License UI object which needs check.
    * @param applyToAsset
    *           Product asset which the license should be applied to.
    * @param checkLicenseCapability
    *           if true then asset is checked for capability compability with input license
    * @return If asset is compatible, return true. Otherwise false.
    */
   public static boolean isLicenseApplicableForAsset(
            License license,
            Asset applyToAsset,
            boolean checkLicenseCapability) {

      // Subscription licenses pass before any family or version lookup, so they are accepted for
      // any asset, a null one included.
      if (license.isSubscription()) {
         // Subscription license
         return true;
      }

      // A null asset yields no restriction here and so returns false.
      ProductRestriction assetLicenseProductRestriction =
               getAssetProductRestrictionFromLicense(applyToAsset, license);

      if (assetLicenseProductRestriction == null) {
         // Product family restriction is not satisfied.
         return false;
      }


      // An asset without a version passes on family match alone, whatever checkLicenseCapability
      // says.
      if (applyToAsset.getVersion() == null) {
         // No version restriction
         return true;
      }

      if (!checkLicenseCapability) {
         return true;
      }

      // Check version restriction
      ProductCapability assetLicenseProductCapability =
               getAssetProductCapabilityFromLicense(applyToAsset, license);

      // For a non-subscription license this needs a capability keyed by the asset's exact version
      // string in one of the matching restrictions.
      return assetLicenseProductCapability != null;
   }

   /**
    * Given asset and license, get the list of license restrictions:
   * 1. EmbeddedOemLicense if the license is embedded OEM and an asset without embedded OEM license
   *    is restricted from getting it
   * 2. ExpiredLicense if the license expired
    *
   * @param license
    *           License
    * @param applyToAsset
    *           Asset
    *
    * @return List of license restrictions
    */
   public static Set<LicenseAssignRestriction> getLicenseAssignRestrictionsForAsset(
         License license, Asset applyToAsset) {
      // A null asset gives an empty set without reaching the array method.
      if (applyToAsset == null) {
         return new HashSet<LicenseAssignRestriction>();
      }
      Asset[] applyToAssets = { applyToAsset };
      return getLicenseAssignRestrictionsForAssets(license, applyToAssets);
   }

   /**
    * Given assets and license, get the list of license restrictions:
   * 1. EmbeddedOemLicense if the license is embedded OEM and an asset without embedded OEM license
   *    is restricted from getting it
   * 2. ExpiredLicense if the license expired
    *
   * @param license
    *           License
    * @param applyToAssets
    *           Asset list
    *
    * @return List of license restrictions
    */
   public static Set<LicenseAssignRestriction> getLicenseAssignRestrictionsForAssets(
         License license, Asset[] applyToAssets) {
      Set<LicenseAssignRestriction> restrictions = new HashSet<LicenseAssignRestriction>();
      // A null license or no assets gives an empty, modifiable set, never null.
      if (license == null || ArrayUtils.isEmpty(applyToAssets)) {
         return restrictions;
      }
      // Check if is expired license
      if (LicenseUtil.isExpiredLicense(license)) {
         // Expiry is flagged regardless of the assets, but only when the asset array is non-empty.
         restrictions.add(LicenseAssignRestriction.ExpiredLicense);
      }
      // Check if is EOEM
      if (LicenseUtil.isEmbeddedOemLicense(license)) {
         // Only the asset itself has embedded OEM license can be added
         for (Asset applyToAsset : applyToAssets) {
            // Assets that already hold an embedded OEM license are exempt. The loop stops at the
            // first restricted asset, since the set holds the flag only once. Elements of
            // applyToAssets must not be null.
            if (!LicenseUtil.isEmbeddedOemLicense(applyToAsset.getLicense())) {
               ProductCapability productCapability =
                     getAssetProductCapabilityFromLicense(applyToAsset, license);
               if (LicenseUtil.isAssignmentFromNonEoemRestricted(productCapability)) {
                  restrictions.add(LicenseAssignRestriction.EmbeddedOemLicense);
                  break;
               }
            }
         }
      }
      return restrictions;
   }

   /**
    * Get corresponding product restriction of the asset.
    *
    * Return null if no compatible ProductRestrction found.
    *
    * @param asset
    *           Asset which needs check
    *
    * @return Product restriction for the asset.
    *         Always return null if:
    *         1.License field of the asset is null.
    *         2.No compatible product restriction could be found by product family.
    *         3.Asset passed in argument is null
    */
   public static ProductRestriction getAssetProductRestriction(Asset asset) {
      if (asset == null) {
         return null;
      }

      return getAssetProductRestrictionFromLicense(asset, asset.getLicense());
   }

   /**
    * Get corresponding parent product restriction of the asset.
    *
    * Return null if no compatible product restriction found.
    *
    * @param asset
    *           Asset which needs check
    * @param license
    *           License which needs check.
    *
    * @return Product restriction for the asset.
    *         Always return null if:
    *         1.No compatible product restriction could be found by product family.
    */
   public static ProductRestriction getAssetProductRestrictionFromLicense(
         Asset asset, License license) {
      ProductRestriction[] assetLicenseProductRestrictions =
               getAssetProductRestrictionsFromLicense(asset, license);
      // With several matching restrictions, only the first in license order is returned.
      return ArrayUtils.isEmpty(assetLicenseProductRestrictions)
            ? null : assetLicenseProductRestrictions[0];
   }

   /**
    * Get corresponding parent capability or leaf capability of the asset.
    *
    * Return null if no compatible ProductRestrction or ProductCapability found.
    *
    * @param asset
    *           Asset which needs check
    *
    * @return Product capability for the asset.
    *         Always return null if:
    *         1.License field of the asset is null.
    *         2.No compatible product restriction could be found by product family.
    *         3.Version of existing compatible product capability range does not fit the version of
    *         asset if asset has version set.
    *         4.Asset passed in argument is null
    */
   public static ProductCapability getAssetProductCapability(Asset asset) {
      if (asset == null) {
         return null;
      }

      return getAssetProductCapabilityFromLicense(asset, asset.getLicense());
   }

   /**
    * Get corresponding parent capability or leaf capability of the asset.
    *
    * Return null if no compatible ProductRestrction or ProductCapability found.
    *
    * @param asset
    *           Asset which needs check
    * @param license
    *           License which needs check.
    *
    * @return Product capability for the asset.
    *         Always return null if:
    *         1.No compatible product restriction could be found by product family.
    *         2.Version of existing compatible product capability range does not fit the version of
    *         asset if asset has version set.
    */
   public static ProductCapability getAssetProductCapabilityFromLicense(
         Asset asset, License license) {
      ProductRestriction[] assetLicenseProductRestrictions =
               getAssetProductRestrictionsFromLicense(asset, license);

      // This also covers a null asset or license, so both are non-null below.
      if (ArrayUtils.isEmpty(assetLicenseProductRestrictions)) {
         return null;
      }

      String version = asset.getVersion();
      if (version == null) {
         // Without an asset version, the first matching restriction's latest capability is used,
         // and the subscription flag plays no part.
         return assetLicenseProductRestrictions[0].getLatestProductCapability();
      }

      ProductCapability resultProductCapability = null;
      // Restrictions are tried in license order and the first non-null capability wins. For a
      // subscription license that is the first restriction whose latest capability is non-null.
      for (ProductRestriction productRestriction : assetLicenseProductRestrictions) {
         ProductCapability productCapability = null;

         // If the license is for subscription (no version), the behavior is to find the latest
         // version.
         if (license.isSubscription()) {
            productCapability = productRestriction.getLatestProductCapability();
         } else {
            // The version string is used as the map key as is. No range or prefix matching happens
            // here.
            productCapability = productRestriction.getVersionToProductCapability().get(version);
         }

         if (productCapability != null) {
            resultProductCapability = productCapability;
            break;
         }
      }

      return resultProductCapability;
   }

   /**
    * Get asset type of a service asset from its product family name.
    *
    * @param serviceAsset
    *           Asset object returned service.
    * @return Asset type of this service asset.
    */
   public static AssetType getServiceAssetType(
            com.vmware.vim.binding.cis.license.Asset serviceAsset) {
      if (serviceAsset == null) {
         return null;
      }

      // Info, product and family must all be present. Only a null serviceAsset is handled.
      String productName = serviceAsset.getInfo().getProduct().getFamily().getName();
      return ProductUtil.getAssetsTypeByProductFamilyName(productName);
   }

   /**
    * Create asset search properties with given asset type.
    * The scopeId, maxResultObjects and offset are not set.
    *
    * @param assetType
    *           Asset type by which assets need to be searched
    *
    * @return Asset search properties
    */
   public static AssetSearchProperties createAssetSearchProperties(AssetType assetType) {
      // Scope ID, result limit and offset stay null.
      return createAssetSearchProperties(assetType, null, null, null);
   }

   /**
    * Create asset search properties with given asset type, scope ID, max result objects and offset.
    *
    * @param assetType
    *           Asset type by which assets need to be searched
    * @param scopeId
    *           Scope ID under which assets need to be searched
    * @param maxResultObjects
    *           Maximum number of results needs to be returned.
    * @param offset
    *           Offset number from which search needs to be started.
    *
    * @return Asset search properties
    */
   public static AssetSearchProperties createAssetSearchProperties(
         AssetType assetType,
         String scopeId,
         Integer maxResultObjects,
         Integer offset) {
      final AssetSearchProperties searchProperties = new AssetSearchProperties();

      searchProperties.setType(assetType);
      searchProperties.setScopeId(scopeId);
      searchProperties.setMaxResultObjects(maxResultObjects);
      searchProperties.setOffset(offset);

      // Set "ExcludeSubscribed" to true if assetType is ALL
      if (AssetType.ALL.equals(assetType)) {
         searchProperties.setExcludeSubscribed(true);
      }

      return searchProperties;
   }

   //
   //
   // Private Methods
   //
   //

   // Populate specified asset based on the info data retrieved from LMS
   private static void populateAssetInfo(
         Asset asset,
         AssetInfo assetInfo,
         LicenseScope scope) {

      // instance ID
      final String instanceId = assetInfo.getInstanceId();
      asset.setInstanceId(instanceId);

      // asset name
      asset.setName(assetInfo.getName());

      // Version
      asset.setVersion(assetInfo.getVersion());

      // Cost unit
      asset.setCostUnitUsage(CostUnitFactory.INSTANCE.createCostUnits(assetInfo.getCostUnitUsage(),
            null));

      // Feature in use
      asset.setFeaturesInUse(FeatureUtil.createFeatures(assetInfo.getFeaturesInUse()));

      // Product and family must be non-null here.
      final ProductFamily serviceAssetProductFamily = assetInfo.getProduct().getFamily();
      // Product family
      asset.setProductFamily(ProductUtil.createProductFamily(serviceAssetProductFamily));

      // The UI type of the asset.
      final AssetType assetType = ProductUtil
            .getAssetsTypeByProductFamilyName(serviceAssetProductFamily.getName());
      asset.setType(assetType);

      final com.vmware.vim.binding.cis.license.License assetServiceLicense =
            assetInfo.getLicense();
      final License assetLicense =
            LicenseUtil.createLicense(assetServiceLicense, assetInfo.isInEvaluation(), scope);
      asset.setLicense(assetLicense);

      // Evaluation information
      final com.vmware.vim.binding.cis.license.License assetServiceEvaluationInfo =
            assetInfo.getEvalInfo();
      final License assetEvaluationInfo =
            getEvaluationInfo(assetServiceEvaluationInfo, scope);
      asset.setEvaluationLicense(assetEvaluationInfo);

      // The state comes from the assigned license only. The evaluation license set above does not
      // affect it.
      final AssetLicenseState assetLicenseState = getAssetLicenseState(assetLicense);
      asset.setLicenseState(assetLicenseState);
   }

   private static License getEvaluationInfo(
         com.vmware.vim.binding.cis.license.License serviceEvaluationInfo,
         LicenseScope scope) {
      // No evaluation info leaves the asset's evaluation license null.
      if (serviceEvaluationInfo == null) {
         return null;
      }

      return LicenseUtil.createEvaluationInfo(serviceEvaluationInfo, scope);
   }

   private static ProductRestriction[] getAssetProductRestrictionsFromLicense(
         Asset asset, License license) {
      // Returns null rather than an empty array. Callers test with ArrayUtils.isEmpty, which
      // treats both alike.
      if (asset == null || license == null) {
         return null;
      }

      final ArrayList<ProductRestriction> resultProductRestrictions =
               new ArrayList<ProductRestriction>();
      final ProductRestriction[] productRestrictions = license.getProductRestrictions();
      // The license's restriction array must not be null. An empty one gives an empty result.
      for (ProductRestriction productRestriction : productRestrictions) {
         // The subscription flag is passed as the skipVersionCheck argument of the family
         // comparison.
         final boolean skipVersionCheck = license.isSubscription();

         if (ProductUtil.areProductFamiliesEqual(
               productRestriction.getProduct().getFamily(),
               asset.getProductFamily(),
               skipVersionCheck)) {

            resultProductRestrictions.add(productRestriction);
         }
      }

      // Keeps the license's restriction order. Callers take element 0 as the match.
      return resultProductRestrictions.toArray(
            new ProductRestriction[resultProductRestrictions.size()]);
   }
}
