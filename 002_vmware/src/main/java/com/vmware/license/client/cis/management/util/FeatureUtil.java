/*
 * Turns licensing service feature records into Feature objects that keep only the id, and resolves
 * a display string for a feature id from the localization catalog. The lookup rewrites the id into
 * a key token, tries two key formats in turn and falls back to the raw id when neither is found.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.Feature;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class FeatureUtil {

    private static final char FEATURE_ID_DELIM = ':';
    private static final char FEATURE_LOCALIZATION_TOKEN_DELIM = '.';
    private static final String VC_FEATURE_LOCALIZATION_KEY_FORMAT =
            "com.vmware.vim.license.Feature.%s.summary";

    private static final String LS_FEATURE_LOCALIZATION_KEY_FORMAT =
            "%s"; // [id]
    /**
     * Order matters here: the bare token is tried before the summary key, and the first catalog
     * hit wins.
     */
    private static final String[] FEATURE_LOCALIZATION_KEY_FORMATS = {
        LS_FEATURE_LOCALIZATION_KEY_FORMAT, VC_FEATURE_LOCALIZATION_KEY_FORMAT
    };

    public static Feature createFeature(String id) {
        Feature feature = new Feature();
        feature.setId(id);
        return feature;
    }

    /**
     * Null or empty input yields an empty array, not null; otherwise there is one Feature per
     * element, in input order, carrying only its id.
     */
    public static Feature[] createFeatures(com.vmware.vim.binding.cis.license.Feature[] serviceFeatures) {

        if (ArrayUtils.isEmpty(serviceFeatures)) {
            return new Feature[0];
        }

        List<Feature> features = new ArrayList<>();
        for (com.vmware.vim.binding.cis.license.Feature serviceFeature : serviceFeatures) {
            Feature feature = createFeature(serviceFeature.getId());
            features.add(feature);
        }

        return features.toArray(new Feature[features.size()]);
    }

    /**
     * Example: id a:b becomes token a.b, so a.b is looked up first and then
     * com.vmware.vim.license.Feature.a.b.summary; if the catalog resolves neither, a:b itself is
     * returned. A null id gives null.
     */
    public static String getFeatureFormattedId(String featureId) {
        if (featureId == null) {
            return null;
        }

        String featureFormattedId;
        String featureLocalizationKey;
        String featureIdLocalizationToken = getFeatureIdLocalizationToken(featureId);

        for (String featureLocalizationKeyFormat : FEATURE_LOCALIZATION_KEY_FORMATS) {
            featureLocalizationKey = String.format(featureLocalizationKeyFormat, featureIdLocalizationToken);
            featureFormattedId = ManagementUtil.getCatalogLocalizedString(featureLocalizationKey);
            if (featureFormattedId != null) {
                return featureFormattedId;
            }
        }

        // Fallback to featureId if formattedId is not found
        return featureId;
    }

    private static String getFeatureIdLocalizationToken(String featureId) {
        return featureId.replace(FEATURE_ID_DELIM, FEATURE_LOCALIZATION_TOKEN_DELIM);
    }
}
