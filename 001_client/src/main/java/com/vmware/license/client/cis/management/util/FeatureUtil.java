package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.vise.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility that handles specialized functions for features.
 */
public class FeatureUtil {

   private static final char FEATURE_ID_DELIM = ':';
   private static final char FEATURE_LOCALIZATION_TOKEN_DELIM = '.';

   private static final String VC_FEATURE_LOCALIZATION_KEY_FORMAT =
      "com.vmware.vim.license.Feature.%s.summary";

   private static final String LS_FEATURE_LOCALIZATION_KEY_FORMAT = "%s";

   /**
    * Order matters: the plain token is tried before the VC summary key, and the first localized
    * hit wins.
    */
   private static final String[] FEATURE_LOCALIZATION_KEY_FORMATS = {
      LS_FEATURE_LOCALIZATION_KEY_FORMAT,
      VC_FEATURE_LOCALIZATION_KEY_FORMAT,
   };

   /**
    * Create a Feature bean.
    *
    * @param id
    *        {@link Feature#getId()}.
    *
    * @return A {@link Feature} instance.
    */
   public static Feature createFeature(String id) {
      Feature feature = new Feature();
      feature.setId(id);

      return feature;
   }

   /**
    * Create an array of Features.
    *
    * @param features
    *        {@link com.vmware.vim.binding.cis.license.Feature}.
    *
    * @return An array of {@link Feature} instances.
    *         An empty array if the input features is null or empty.
    */
   public static Feature[] createFeatures(
      com.vmware.vim.binding.cis.license.Feature[] features) {

      // Null or empty input gives an empty array, never null.
      if (ArrayUtil.isNullOrEmpty(features)) {
         return new Feature[0];
      }

      List<Feature> featureArray = new ArrayList<Feature>();

      for (com.vmware.vim.binding.cis.license.Feature lsFeature : features) {
         // Only the id is carried over from the binding feature.
         Feature feature = createFeature(lsFeature.getId());

         featureArray.add(feature);
      }

      return featureArray.toArray(new Feature[featureArray.size()]);
   }

   /**
    * Get the formatted display format for specific feature id.
    *
    * This is mainly to handle feature id-name resource name localization.
    *
    * @param id    Feature id value
    * @return      Localized name for feature id, or the id itself if no localization is found.
    */
   public static String getFeatureFormattedId(String id) {
      if (id == null) {
         return null;
      }

      String featureLocalizationToken = getFeatureIdLocalizationToken(id);

      for (String formatString : FEATURE_LOCALIZATION_KEY_FORMATS) {

         // "format" + token => "resourceKey"
         String localizationKey = String.format(formatString, featureLocalizationToken);

         String formattedId = ManagementUtil.getCatalogLocalizedString(localizationKey);
         if (formattedId != null) {
            return formattedId;
         }
      }

      return id;
   }

   private static String getFeatureIdLocalizationToken(String id) {
      // Every ":" is replaced. For example, "esx:vmotion" becomes "esx.vmotion", which is then
      // tried as "esx.vmotion" and as "com.vmware.vim.license.Feature.esx.vmotion.summary".
      return id.replace(FEATURE_ID_DELIM, FEATURE_LOCALIZATION_TOKEN_DELIM);
   }
}
