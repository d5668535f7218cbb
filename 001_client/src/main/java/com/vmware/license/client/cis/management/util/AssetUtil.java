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
import com.vmware.vise.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper functions for handling {@link Asset}s.
 */
public class AssetUtil {

   /**
    * Creates an {@link Asset} data structure object from given {@link Asset}
    * web service object.
    * If input asset object is null, the method returns null.
    *
    * @param ssoAsset
    *           binding representation of the asset
    * @param scope
    *           scope of the license that the asset belongs to
    * @return reduced representation of the asset
    */
   public static Asset createAsset(
         com.vmware.vim.binding.cis.license.Asset ssoAsset,
         LicenseScope scope) {
      // A null binding asset yields null, not an empty Asset, so callers must check the result
      // before use.
      if (ssoAsset == null) {
         return null;
      }
      Asset asset = new Asset();
      // The URI is built from both the binding id and the scope, so the scope matters even before
      // the license is read.
      asset.setUri(UriUtil.buildAssetUri(ssoAsset.getId(), scope));
      // populateAssetInfo reads the info, its product and its product family without null checks,
      // so a binding asset reaching here must carry all three.
      populateAssetInfo(asset, ssoAsset.getInfo(), scope);
      return asset;
   }

   /**
    * Determines if the given asset is of the given asset type.
    *
    * @param asset
    *           an {@link Asset}
    * @param assetType
    *           an {@link AssetType}
    * @return true, if given asset belongs to given type, false otherwise
    */
   public static boolean isAssetOfType(Asset asset, AssetType assetType) {
      // Either argument being null gives false; otherwise AssetType.equals decides, so an asset
      // whose type is null also gives false.
      return (asset == null || assetType == null) ? false : assetType
            .equals(asset.getType());
   }

   /**
    * Returns the asset license state based on the given asset license.
    *
    * @param license
    *           a {@link License}
    * @return {@link AssetLicenseState}
    */
   public static AssetLicenseState getAssetLicenseState(License license) {
      // No license means UNLICENSED; when a license is present, its evaluation flag chooses
      // between EVALUATION and LICENSED.
      if (license == null) {
         return AssetLicenseState.UNLICENSED;
      } else {
         return license.getIsEvaluation()
               ? AssetLicenseState.EVALUATION
               : AssetLicenseState.LICENSED;
      }
   }

   /**
    * Returns true if given license is applicable for all given assets, i.e. it
    * has {@link ProductRestriction}s supporting products that the assets belong
    * to with at least the same versions.
    *
    * @param license
    *           a {@link License}
    * @param assets
    *           array of {@link Asset}s
    * @param checkCapability
    *           specify whether ProductCapability should be checked
    * @return true if license applicable for all the assets, false otherwise
    */
   public static boolean isLicenseApplicableForAssets(License license,
         Asset[] assets,
         boolean checkCapability) {
      // Subscription licenses are accepted before any restriction check, so they pass for any
      // asset set, even with no product restrictions.
      if (SubscriptionLicensingUtil.isSubscriptionLicense(license)) {
         return true;
      }
      // The license is dereferenced here, so it must be non-null. A non-subscription license
      // without product restrictions fits nothing, even when the asset array is empty.
      if (ArrayUtil.isNullOrEmpty(license.getProductRestrictions())) {
         return false;
      }
      // Every asset must pass and the first failure ends the loop. An empty array passes, while
      // the array itself must be non-null because it is iterated directly.
      for (Asset asset : assets) {
         if (!isLicenseApplicableForAsset(license, asset, checkCapability)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns true if given license is applicable for given asset, i.e. it has
    * {@link ProductRestriction} supporting product that the asset belongs to
    * with the same version or without any version defined.
    *
    * @param license
    *           a {@link License}
    * @param asset
    *           an {@link Asset}
    * @param checkCapability
    *           specify whether ProductCapability should be checked
    * @return true if license applicable for given asset, false otherwise
    */
   public static boolean isLicenseApplicableForAsset(License license,
         Asset asset,
         boolean checkCapability) {
      // check that license product restrictions contain product restriction
      // which supports the product family this asset belongs to
      if (getAssetProductRestrictionFromLicense(asset, license) == null) {
         // The family match comes first; version and capability are only looked at once the
         // license covers the asset's product family.
         return false;
      }
      String assetVersion = asset.getVersion();
      // if we can't determine asset version, we can't say for sure whether
      // license applicable or not, assuming it is applicable
      if (assetVersion == null) {
         return true;
      }
      if (!checkCapability) {
         // Without the capability check, a family match alone is enough, even when no capability
         // exists for this exact version.
         return true;
      }
      // finding product capability of this asset according to its version
      ProductCapability productCapability = getAssetProductCapabilityFromLicense(
            asset, license);
      // With the check, the asset version must be an exact string key in the version map of some
      // matching restriction.
      return productCapability != null;
   }

   /**
    * Returns set of {@link LicenseAssignRestriction}s retrieved for applying
    * given license to a single given asset.
    *
    * @param license
    *           a {@link License}
    * @param asset
    *           an {@link Asset}
    * @return set of {@link LicenseAssignRestriction}s
    */
   public static Set<LicenseAssignRestriction> getLicenseAssignRestrictionsForAsset(
         License license,
         Asset asset) {
      if (asset == null) {
         // A null asset gives an empty mutable set instead of a one-element array holding null.
         return new HashSet<LicenseAssignRestriction>();
      }
      return getLicenseAssignRestrictionsForAssets(license, new Asset[] { asset });
   }

   /**
    * Returns set of {@link LicenseAssignRestriction}s retrieved for applying
    * given license to given assets.
    *
    * @param license
    *           a {@link License}
    * @param assets
    *           array of {@link Asset}s
    * @return set of {@link LicenseAssignRestriction}s
    */
   public static Set<LicenseAssignRestriction> getLicenseAssignRestrictionsForAssets(
         License license,
         Asset[] assets) {
      Set<LicenseAssignRestriction> restrictions = new HashSet<LicenseAssignRestriction>();
      // A null license or no assets gives an empty set, meaning no restriction.
      if (license == null || ArrayUtil.isNullOrEmpty(assets)) {
         return restrictions;
      }
      // check whether license is eligible to apply
      if (LicenseUtil.isExpiredLicense(license)) {
         // The restrictions depend only on the license; the assets only decide whether any are
         // computed. Both restrictions may be present together.
         restrictions.add(LicenseAssignRestriction.ExpiredLicense);
      }
      if (!LicenseUtil.isAssignmentFromNonEoemAllowed(license)) {
         restrictions.add(LicenseAssignRestriction.EmbeddedOemLicense);
      }
      return restrictions;
   }

   /**
    * Returns {@link ProductRestriction} supporting the product family that the
    * given asset belongs to, from the asset's license (no matter evaluation or
    * not).
    *
    * @param asset
    *           an {@link Asset}
    * @return matching {@link ProductRestriction} or {@code null} if no such
    *         product restriction found
    */
   public static ProductRestriction getAssetProductRestriction(Asset asset) {
      if (asset == null) {
         return null;
      }
      // Uses the asset's current license, which is null for an unlicensed asset, and that gives
      // null.
      return getAssetProductRestrictionFromLicense(asset, asset.getLicense());
   }

   /**
    * Returns {@link ProductRestriction} supporting the product family that the
    * given asset belongs to, from given license (no matter evaluation or not).
    *
    * @param asset
    *           an {@link Asset}
    * @param license
    *           a {@link License}
    * @return matching {@link ProductRestriction} or {@code null} if not such
    *         product restriction found
    */
   public static ProductRestriction getAssetProductRestrictionFromLicense(
         Asset asset,
         License license) {
      ProductRestriction[] productRestrictions = getAssetProductRestrictionsFromLicense(
            asset, license);
      // When several restrictions match the family, the first one in the license's own order is
      // returned.
      return ArrayUtil.isNullOrEmpty(productRestrictions) ? null
            : productRestrictions[0];
   }

   /**
    * Returns {@link ProductCapability} for given asset, depending on asset's
    * version and asset license (evaluation or not).
    *
    * @param asset
    *           an {@link Asset}
    * @return retrieved {@link ProductCapability}s or {@code null} if no such
    *         product capability found
    */
   public static ProductCapability getAssetProductCapability(Asset asset) {
      if (asset == null) {
         return null;
      }
      return getAssetProductCapabilityFromLicense(asset, asset.getLicense());
   }

   /**
    * Returns {@link ProductCapability} for given asset, depending on asset's
    * version and given license (evaluation or not).
    *
    * @param asset
    *           an {@link Asset}
    * @param license
    *           a {@link License}
    * @return retrieved {@link ProductCapability}s or {@code null} if no such
    *         product capability found
    */
   public static ProductCapability getAssetProductCapabilityFromLicense(
         Asset asset,
         License license) {
      ProductRestriction[] productRestrictions = getAssetProductRestrictionsFromLicense(
            asset, license);
      // Covers a null asset or license as well as a license with no restriction for the asset's
      // family.
      if (ArrayUtil.isNullOrEmpty(productRestrictions)) {
         return null;
      }
      String assetVersion = asset.getVersion();
      // if asset version is null, return latest product capability from its
      // product restriction
      if (assetVersion == null) {
         // With no version, the first matching restriction's latest capability is used and any
         // other matching restrictions are ignored.
         return productRestrictions[0].getLatestProductCapability();
      }
      // returning product capability matching asset's version, if such exists
      ProductCapability productCapability = null;
      // Restrictions are tried in license order, and the first one holding an exact key for the
      // version wins; the result is null if none holds it.
      for (ProductRestriction productRestriction : productRestrictions) {
         ProductCapability versionProductCapability = productRestriction
               .getVersionToProductCapability().get(assetVersion);
         if (versionProductCapability != null) {
            productCapability = versionProductCapability;
            break;
         }
      }
      return productCapability;
   }

   /**
    * Returns service asset type for given Vim asset.
    *
    * @param asset
    *           Vim asset object
    * @return service asset type
    */
   public static AssetType getServiceAssetType(
         com.vmware.vim.binding.cis.license.Asset asset) {
      if (asset == null) {
         return null;
      }
      // Only the asset itself is checked for null; its info, product and family are assumed
      // present.
      return ProductUtil.getAssetsTypeByProductFamilyName(asset.getInfo()
            .getProduct().getFamily().getName());
   }

   /**
    * Creates {@link AssetSearchProperties} structure with given asset type.
    *
    * @param assetType
    *           an {@link AssetType}
    * @return {@link AssetSearchProperties}
    */
   public static AssetSearchProperties createAssetSearchProperties(
         AssetType assetType) {
      // Scope id and maximum result count are left null.
      return createAssetSearchProperties(assetType, null, null);
   }

   /**
    * Creates {@link AssetSearchProperties} structure with given asset type,
    * scope id and max result objects maximum.
    *
    * @param assetType
    *           an {@link AssetType}
    * @param scopeId
    *           scope identifier
    * @param maxResultObjects
    *           maximum number of result items
    * @return {@link AssetSearchProperties}
    */
   public static AssetSearchProperties createAssetSearchProperties(
         AssetType assetType,
         String scopeId,
         Integer maxResultObjects) {
      AssetSearchProperties properties = new AssetSearchProperties();
      properties.setType(assetType);
      properties.setScopeId(scopeId);
      properties.setMaxResultObjects(maxResultObjects);
      return properties;
   }

   /**
    * Populates details from given {@link AssetInfo} in light representation of
    * an asset.
    *
    * @param asset
    *           target {@link Asset}
    * @param assetInfo
    *           source {@link AssetInfo}
    * @param scope
    *           scope of the license that the asset belongs to
    */
   private static void populateAssetInfo(
         Asset asset,
         AssetInfo assetInfo,
         LicenseScope scope) {
      asset.setInstanceId(assetInfo.getInstanceId());
      asset.setName(assetInfo.getName());
      asset.setVersion(assetInfo.getVersion());
      asset.setCostUnitUsage(CostUnitFactory.INSTANCE.createCostUnits(
            assetInfo.getCostUnitUsage(), null));
      asset.setFeaturesInUse(FeatureUtil.createFeatures(assetInfo
            .getFeaturesInUse()));
      ProductFamily productFamily = assetInfo.getProduct().getFamily();
      asset.setProductFamily(ProductUtil.createProductFamily(productFamily));
      asset.setType(ProductUtil.getAssetsTypeByProductFamilyName(productFamily
            .getName()));
      // The license is built from the binding license plus the asset's evaluation flag, and this
      // same object drives the license state below, so the state always matches the stored
      // license.
      License license = LicenseUtil.createLicense(assetInfo.getLicense(),
            assetInfo.isInEvaluation(), scope);
      asset.setLicense(license);
      // Evaluation info is kept apart from the assigned license and stays null when the binding
      // has none; the unsupported-features check reads it for evaluation licenses.
      asset.setEvaluationLicense(getEvaluationInfo(assetInfo.getEvalInfo(),
            scope));
      asset.setLicenseState(getAssetLicenseState(license));
   }

   /**
    * Returns evaluation information as a {@link License} from binding evaluation
    * {@link com.vmware.vim.binding.cis.license.License}.
    *
    * @param ssoEvalInfo
    *           binding evaluation object
    * @param scope
    *           scope to associate the evaluation license with
    * @return wrapped evaluation data in a {@link License}
    */
   private static License getEvaluationInfo(
         com.vmware.vim.binding.cis.license.License ssoEvalInfo,
         LicenseScope scope) {
      if (ssoEvalInfo == null) {
         return null;
      } else {
         return LicenseUtil.createEvaluationInfo(ssoEvalInfo, scope);
      }
   }

   /**
    * Returns all {@link ProductRestriction}s supporting product that the given
    * asset belongs to from given license (no matter evaluation or not).
    *
    * @param asset
    *           an {@link Asset}
    * @param license
    *           a {@link License}
    * @return matching {@link ProductRestriction}s
    */
   private static ProductRestriction[] getAssetProductRestrictionsFromLicense(
         Asset asset,
         License license) {
      // Null input gives null, while no family match gives an empty array; the public callers
      // treat both alike through isNullOrEmpty.
      if (asset == null || license == null) {
         return null;
      }
      ArrayList<ProductRestriction> prList = new ArrayList<ProductRestriction>();
      // The license's restrictions are iterated directly, so this path expects them to be
      // non-null.
      for (ProductRestriction productRestriction : license
            .getProductRestrictions()) {
         if (ProductUtil.areProductFamiliesEqual(
               productRestriction.getProduct().getFamily(),
               asset.getProductFamily())) {
            prList.add(productRestriction);
         }
      }
      // Matches keep license order, which the first-match callers above depend on.
      return prList.toArray(new ProductRestriction[prList.size()]);
   }
}
