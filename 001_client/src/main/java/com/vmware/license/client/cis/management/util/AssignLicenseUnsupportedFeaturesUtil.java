package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedFeatures;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedLicenseFeatures;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper functions computing features not supported when assigning licenses
 * to assets.
 */
public class AssignLicenseUnsupportedFeaturesUtil {

   /**
    * Features, which can come with a limit from license, should not be included
    * in the list of unsupported features, when calculating the difference
    * between license product capability and asset product capability.
    * Here, we define the list of such exceptional features that can come with a
    * limit. The other features (w/o the limit) come in tokens of key, not
    * key:limit value:limitparam
    */
   private static final String[] FEATURES_WITH_LIMIT_TOKENS = { "serialuri",
         "ft" };

   /**
    * Only the first occurrence splits an id: "ft:4" gives the token "ft" and "a:b:c" gives "a".
    */
   private static final String FEATURE_ID_DELIM = ":";

   /**
    * The method builds {@link AssignLicenseUnsupportedFeatures} object that
    * contains incompatible license-asset data based on provided asset-license
    * (can consist of multiple assets and licenses) associations.
    *
    * @param assets
    *           array of {@link Asset}s to assing licenses to
    * @param licenseSet
    *           array of {@link License}s to assign to assets
    * @return built {@link AssignLicenseUnsupportedFeatures} object
    */
   public static AssignLicenseUnsupportedFeatures createAssignLicenseUnsupportedFeatures(
         Asset[] assets,
         License[] licenseSet) {
      // Returns null, not an empty result, when either array is null or empty.
      if (ArrayUtil.isNullOrEmpty(assets) || ArrayUtil.isNullOrEmpty(licenseSet)) {
         return null;
      }
      Map<URI, AssignLicenseUnsupportedLicenseFeatures> licenseRefToUnsupportedFeaturesMap = new HashMap<URI, AssignLicenseUnsupportedLicenseFeatures>();
      // There is one entry per license, even when both of its maps are empty; a repeated license
      // URI keeps only the last computed entry.
      for (License license : licenseSet) {
         AssignLicenseUnsupportedLicenseFeatures assignLicenseUnsupportedLicenseFeatures = getUnsupportedLicenseFeatures(
               assets, license);
         licenseRefToUnsupportedFeaturesMap.put(license.getUri(),
               assignLicenseUnsupportedLicenseFeatures);
      }
      AssignLicenseUnsupportedFeatures unsupportedFeatures = new AssignLicenseUnsupportedFeatures();
      unsupportedFeatures.setLicenseRefToUnsupportedFeatures(licenseRefToUnsupportedFeaturesMap);
      return unsupportedFeatures;
   }

   /**
    * The method builds set of {@link Feature}s that are in use by each
    * associated with given license asset and are not supported by the license
    * provided.
    *
    * @param assets
    *           array of {@link Asset}s to assing licenses to
    * @param license
    *           {@link License} to assign to assets
    * @return set of {@link Feature}s that are in use by each associated with
    *         given license asset and are not supported by the license provided
    */
   private static AssignLicenseUnsupportedLicenseFeatures getUnsupportedLicenseFeatures(
         Asset[] assets,
         License license) {
      Map<URI, Feature[]> assetUrisToUnsupportedFeaturesInUseMap = new HashMap<URI, Feature[]>();
      Map<URI, Feature[]> assetUrisToUnsupportedAvailableFeaturesMap = new HashMap<URI, Feature[]>();

      for (Asset asset : assets) {
         // check all assets agains the features supported by the new license
         // evaluation or not
         License assetLicense = license.getIsEvaluation() ? asset
               .getEvaluationLicense() : license;
         // For an evaluation license, each asset is compared with its own evaluation license
         // rather than the one passed in. An asset without evaluation info gets no available
         // features, so every in-use feature that is not a restriction is reported.
         Feature[] availableFeatures = getAssetAvailableFeaturesFromLicense(
               asset, assetLicense);
         Feature[] unsupportedFeatures = getMissingSourceFeatures(
               asset.getFeaturesInUse(), availableFeatures);
         // Assets with nothing missing are left out of the map rather than mapped to an empty
         // array.
         if (!ArrayUtil.isNullOrEmpty(unsupportedFeatures)) {
            // store the list of unsupported features used by the asset
            assetUrisToUnsupportedFeaturesInUseMap.put(asset.getUri(),
                  unsupportedFeatures);
         }
         // The second check lists features granted by the asset's current license that the new
         // license would not grant, whether or not they are in use.
         Feature[] assetAvailableFeatures = getAssetAvailableFeatures(asset);
         unsupportedFeatures = getMissingSourceFeatures(assetAvailableFeatures,
               availableFeatures);
         if (!ArrayUtil.isNullOrEmpty(unsupportedFeatures)) {
            // store the list of available features from current asset license
            // (which are losing compatibility with new license)
            assetUrisToUnsupportedAvailableFeaturesMap.put(asset.getUri(),
                  unsupportedFeatures);
         }
      }
      return buildAssignLicenseUnsupportedLicenseFeatures(
            assetUrisToUnsupportedFeaturesInUseMap,
            assetUrisToUnsupportedAvailableFeaturesMap);
   }

   /**
    * Returns the features available to the asset from its current license.
    */
   private static Feature[] getAssetAvailableFeatures(Asset asset) {
      return getAssetAvailableFeaturesFromLicense(asset, asset.getLicense());
   }

   /**
    * A missing capability, including one caused by a null license, gives an empty array, which
    * makes every non-restriction feature count as missing.
    */
   private static Feature[] getAssetAvailableFeaturesFromLicense(
         Asset asset,
         License license) {
      ProductCapability productCapability = AssetUtil
            .getAssetProductCapabilityFromLicense(asset, license);
      if (productCapability == null) {
         return new Feature[0];
      }
      return productCapability.getFeatures();
   }

   /**
    * The method builds list of features that {@param features} have but
    * {@param sourceFeatures} do not, taking into account FEATURE_ID_DELIM.
    *
    * @param features
    *           list of features missing in {@param sourceFeatures}
    * @param sourceFeatures
    *           source list
    * @return array of missing features
    */
   private static Feature[] getMissingSourceFeatures(
         Feature[] features,
         Feature[] sourceFeatures) {
      // With no features to check there is nothing missing, whatever the source holds.
      if (ArrayUtil.isNullOrEmpty(features)) {
         return new Feature[0];
      }
      List<Feature> missingFeatures = new ArrayList<Feature>();
      // Comparison is by leading token only, so an in-use "ft:8" is covered by an available
      // "ft:2"; the limit values are never compared.
      Set<String> sourceFeatureTokens = getFeatureTokens(sourceFeatures);
      // check if any feature/key (not key:limit or key:!) is not preset in the
      // features list
      for (Feature feature : features) {
         if (isFeatureMissing(sourceFeatureTokens, feature.getId())) {
            missingFeatures.add(feature);
         }
      }
      return missingFeatures.toArray(new Feature[missingFeatures.size()]);
   }

   private static Set<String> getFeatureTokens(Feature[] features) {
      Set<String> featureTokens = new HashSet<String>();
      if (ArrayUtil.isNullOrEmpty(features)) {
         return featureTokens;
      }
      // get only feature key tokens from features' list
      for (Feature feature : features) {
         String featureToken = getFeatureToken(feature.getId());
         featureTokens.add(featureToken);
      }
      return featureTokens;
   }

   /**
    * The id must be non-null. An id starting with the delimiter gives an empty token.
    */
   private static String getFeatureToken(String feature) {
      // get a substring until the first match of feature id token delim
      // separator (if there is no such str, then includes the trailing part as
      // well)
      int firstTokenDelimIndex = feature.indexOf(FEATURE_ID_DELIM);
      String featureToken = firstTokenDelimIndex == -1 ? feature : feature
            .substring(0, firstTokenDelimIndex);
      return featureToken;
   }

   /**
    * Method checks if provided features' token is present in the provided set
    * of license features; based on the following requirements:
    *
    * check if any feature/key (not key:limit or key:!) is not preset in the
    * features list.
    *
    * @param commonTokens
    *           set of feature tokens of source list to compare features to
    * @param featureId
    *           feature id (key or key:limit)
    * @return false/true accordingly
    */
   private static boolean isFeatureMissing(
         Set<String> commonTokens,
         String featureId) {
      // finding out if feature is restriction - token methods will return the
      // same result, so avoid unnecessary substring call
      if (isFeatureRestriction(featureId)) {
         /*
          * Second requirement for unsupported features is not-present check for
          * any feature/key:*, not key:* (where asterisk is any token in
          * feature's id)
          */
         return false;
      }
      // Plain keys and ids whose token is in FEATURES_WITH_LIMIT_TOKENS reach this point and are
      // matched by their leading token.
      return !commonTokens.contains(getFeatureToken(featureId));
   }

   /**
    * Returns true if featureId has FEATURE_ID_DELIM in its content and the
    * first token is not among featureWithLimitTokens, false otherwise. We
    * expect feature id without delimited content in most of the cases - thus no
    * delimiter in the id returns "not restriction"
    *
    * @param featureId
    *           feature id
    * @return true if feature has limit value, false otherwise.
    */
   private static boolean isFeatureRestriction(String featureId) {
      // A plain key without the delimiter is never a restriction.
      if (featureId.indexOf(FEATURE_ID_DELIM) == -1) {
         return false;
      }
      // An id such as "x:!" is a restriction unless its token is listed in
      // FEATURES_WITH_LIMIT_TOKENS, and restrictions are never reported as missing.
      return !isFeatureWithLimit(getFeatureToken(featureId));
   }

   private static boolean isFeatureWithLimit(String featureToken) {
      for (String token : FEATURES_WITH_LIMIT_TOKENS) {
         // Exact, case-sensitive match against the listed tokens.
         if (token.equals(featureToken)) {
            return true;
         }
      }
      return false;
   }

   private static AssignLicenseUnsupportedLicenseFeatures buildAssignLicenseUnsupportedLicenseFeatures(
         Map<URI, Feature[]> assetUrisToUnsupportedFeaturesInUseMap,
         Map<URI, Feature[]> assetUrisToUnsupportedAvailableFeaturesMap) {
      AssignLicenseUnsupportedLicenseFeatures assignLicenseUnsupportedLicenseFeatures = new AssignLicenseUnsupportedLicenseFeatures();
      assignLicenseUnsupportedLicenseFeatures
            .setAssetRefToUnsupportedFeaturesInUse(assetUrisToUnsupportedFeaturesInUseMap);
      assignLicenseUnsupportedLicenseFeatures
            .setAssetRefToUnsupportedAvailableFeatures(assetUrisToUnsupportedAvailableFeaturesMap);
      return assignLicenseUnsupportedLicenseFeatures;
   }

}
