/*
 * Works out, for each candidate license, which features a set of assets would lose if that license
 * were assigned to them. For every license and asset it resolves the matching product capability
 * through AssetUtil. It then compares feature IDs, by the token before the first colon, against
 * the asset's features in use and against the features its current license offers. Per-asset gaps
 * are collected into maps keyed by asset URI, wrapped per license, and gathered into one result
 * keyed by license URI. All methods are static and no state is kept between calls.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedFeatures;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedLicenseFeatures;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductCapability;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class AssignLicenseUnsupportedFeaturesUtil {

   /**
    * Feature IDs may carry a suffix after this colon, and only the part before the first colon,
    * the token, is compared, so "ft:4" and "ft:8" both reduce to "ft".
    */
   private static final String FEATURE_ID_DELIM = ":";
   
   // These features carry limits in their IDs. It does not matter if target product capability
   // has different limits
   private static final String[] FEATURES_WITH_LIMIT_TOKENS = {
      "serialuri", "ft"
   };

   /**
    * Get the list of unsupported features by new license on each list of assets
    * Return null if assets or newLicenses are empty
    * @param applyToAssets
    *           List of assets
    * @param newLicenses
    *           List of new licenses
    * @return The list of unspported features
    */
   public static AssignLicenseUnsupportedFeatures createAssignLicenseUnsupportedFeatures(
         Asset[] applyToAssets, License[] newLicenses) {
      // An empty asset array or an empty license array yields null rather than an empty result, so
      // callers must handle null.
      if (ArrayUtils.isEmpty(applyToAssets) || ArrayUtils.isEmpty(newLicenses)) {
         return null;
      }

      final Map<URI, AssignLicenseUnsupportedLicenseFeatures> licenseRefToUnsupportedFeatures =
            new HashMap<URI, AssignLicenseUnsupportedLicenseFeatures>();

      for (License newLicense : newLicenses) {
         AssignLicenseUnsupportedLicenseFeatures unsupportedLicenseFeatures =
               getUnsupportedLicenseFeatures(applyToAssets, newLicense);
         // Results are keyed by license URI, so if two licenses share a URI the later one's result
         // replaces the earlier one.
         licenseRefToUnsupportedFeatures.put(newLicense.getUri(), unsupportedLicenseFeatures);
      }

      final AssignLicenseUnsupportedFeatures assignLicenseUnsupportedFeatures =
            new AssignLicenseUnsupportedFeatures();
      assignLicenseUnsupportedFeatures
            .setLicenseRefToUnsupportedFeatures(licenseRefToUnsupportedFeatures);
      return assignLicenseUnsupportedFeatures;
   }

   //
   // 
   // Private Methods
   // 
   // 

   private static AssignLicenseUnsupportedLicenseFeatures getUnsupportedLicenseFeatures(
         Asset[] applyToAssets, License newLicense) {

      final Map<URI, Feature[]> assetRefToUnsupportedFeaturesInUse =
            new HashMap<URI, Feature[]>();

      final Map<URI, Feature[]> assetRefToUnsupportedAvailableFeatures =
            new HashMap<URI, Feature[]>();

      for (Asset asset : applyToAssets) {
         // For an evaluation license the asset's own evaluation license is checked instead; if the
         // asset has none, the capability lookup returns null, the target features are empty, and
         // every non-restriction feature in use counts as unsupported.
         final License tempNewLicense = newLicense.getIsEvaluation() ? asset.getEvaluationLicense()
               : newLicense;
         final Feature[] newAvailableFeatures =
               getAssetAvailableFeaturesFromLicense(asset, tempNewLicense);
         // These are the features the asset currently uses that the capability granted by the new
         // license lacks.
         final Feature[] unsupportedFeaturesInUse = getMissingSourceFeatures(
               asset.getFeaturesInUse(), newAvailableFeatures);
         if (!ArrayUtils.isEmpty(unsupportedFeaturesInUse)) {
            assetRefToUnsupportedFeaturesInUse.put(asset.getUri(), unsupportedFeaturesInUse);
         }

         // These are the features offered by the asset's current license but not by the new one;
         // assets with no gap are left out of both maps, so an absent key means nothing is lost.
         final Feature[] oldAvailableFeatures = getAssetAvailableFeatures(asset);
         final Feature[] unsupportedAvailableFeatures = getMissingSourceFeatures(
               oldAvailableFeatures, newAvailableFeatures);
         if (!ArrayUtils.isEmpty(unsupportedAvailableFeatures)) {
            assetRefToUnsupportedAvailableFeatures.put(asset.getUri(),
                  unsupportedAvailableFeatures);
         }
      }

      return buildAssignLicenseUnsupportedLicenseFeatures(assetRefToUnsupportedFeaturesInUse,
            assetRefToUnsupportedAvailableFeatures);
   }

   private static Feature[] getAssetAvailableFeatures(Asset asset) {
      return getAssetAvailableFeaturesFromLicense(asset, asset.getLicense());
   }

   private static Feature[] getAssetAvailableFeaturesFromLicense(
         Asset asset, License license) {
      final ProductCapability assetProductCapability =
            AssetUtil.getAssetProductCapabilityFromLicense(asset, license);
      // An unmatched product family, no capability for the asset's version, or a null license all
      // give an empty array, so later comparisons treat the target as offering nothing.
      if (assetProductCapability == null) {
         return new Feature[0];
      }

      return assetProductCapability.getFeatures();
   }

   /**
    * Get the list of missing features from target
    * 
    * @param sourceFeatures
    *           Source features
    * @param targetFeatures
    *           Target features
    * @return The list of missing features
    */
   private static Feature[] getMissingSourceFeatures(Feature[] sourceFeatures,
         Feature[] targetFeatures) {
      // With nothing in the source, nothing can be missing, whatever the target holds.
      if (ArrayUtils.isEmpty(sourceFeatures)) {
         return new Feature[0];
      }

      final List<Feature> result = new ArrayList<Feature>();
      // Target tokens are collected once into a set, so each source feature is checked by a single
      // lookup instead of a scan of the target array.
      final Set<String> targetFeatureTokens = getFeatureTokens(targetFeatures);
      for (Feature feature : sourceFeatures) {
         if (isFeatureMissing(targetFeatureTokens, feature.getId())) {
            result.add(feature);
         }
      }

      return result.toArray(new Feature[result.size()]);
   }

   private static Set<String> getFeatureTokens(Feature[] features) {
      final HashSet<String> resultFeatureTokens = new HashSet<String>();

      if (ArrayUtils.isEmpty(features)) {
         return resultFeatureTokens;
      }

      for (Feature feature : features) {
         String featureToken = getFeatureToken(feature.getId());
         resultFeatureTokens.add(featureToken);
      }

      return resultFeatureTokens;
   }

   private static String getFeatureToken(String featureId) {
      final String resultFeatureToken;
      // The ID is cut at the first colon only: "a:b:c" gives "a", and an ID without a colon is its
      // own token.
      final int featureIdDelimIndex = featureId.indexOf(FEATURE_ID_DELIM);
      if (featureIdDelimIndex == -1) {
         resultFeatureToken = featureId;
      } else {
         resultFeatureToken = featureId.substring(0, featureIdDelimIndex);
      }
      return resultFeatureToken;
   }

   private static boolean isFeatureMissing(Set<String> featureTokens, String featureId) {
      // Restriction features are never reported as missing, whatever the target holds.
      if (isFeatureRestriction(featureId)) {
         return false;
      }

      String featureToken = getFeatureToken(featureId);
      return !featureTokens.contains(featureToken);
   }
   
   /**
    * An ID counts as a restriction only when it has a colon and its token is not in
    * FEATURES_WITH_LIMIT_TOKENS. For example, "ft:4" is compared by its token "ft", "x:1" is
    * skipped entirely, and "x" is compared as "x".
    */
   private static boolean isFeatureRestriction(String featureId) {
      // Without ":" the feature is not a restriction
      if (featureId.indexOf(FEATURE_ID_DELIM) == -1) {
         return false;
      }
      String featureToken = getFeatureToken(featureId);
      return !isFeatureWithLimit(featureToken);
   }

   private static boolean isFeatureWithLimit(String featureToken) {
      for (String featureWithLimitToken : FEATURES_WITH_LIMIT_TOKENS) {
         // The match is exact and case-sensitive, so "FT" is not treated as a limit-carrying
         // token.
         if (featureWithLimitToken.equals(featureToken)) {
            return true;
         }
      }

      return false;
   }

   private static AssignLicenseUnsupportedLicenseFeatures buildAssignLicenseUnsupportedLicenseFeatures(
         Map<URI, Feature[]> assetRefToUnsupportedFeaturesInUse,
         Map<URI, Feature[]> assetRefToUnsupportedAvailableFeatures) {
      // Wraps the two per-asset maps into the result for one license; either map may be empty but
      // neither is null.
      final AssignLicenseUnsupportedLicenseFeatures assignLicenseUnsupportedLicenseFeatures =
            new AssignLicenseUnsupportedLicenseFeatures();
      assignLicenseUnsupportedLicenseFeatures
            .setAssetRefToUnsupportedFeaturesInUse(assetRefToUnsupportedFeaturesInUse);
      assignLicenseUnsupportedLicenseFeatures
            .setAssetRefToUnsupportedAvailableFeatures(assetRefToUnsupportedAvailableFeatures);
      return assignLicenseUnsupportedLicenseFeatures;
   }
}
