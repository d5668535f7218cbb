package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.util.i18n.ResourceUtil;
import com.vmware.vise.vim.commons.i18n.LocalizationUtil;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

public class ManagementUtil {

    public static final boolean VSAN_LICENSING_ENABLED = true;

    public static final String SCOPE_PROPERTY_NAME = "scope";
    public static final LicenseScope SCOPE_CIS_LICENSING = new LicenseScope("licensing_service_version1");

    private static final String LICENSE_SERVICE_STRINGS = "licenseservice";

    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return ((collection == null) || collection.isEmpty());
    }

    public static String getCatalogLocalizedString(String key) {
        return getCatalogLocalizedString(key, null);
    }

    public static String getCatalogLocalizedString(String key, KeyAnyValue[] args) {
        String result = LocalizationUtil.getLocalizedMessage(key, args);
        // A missing entry comes back as the key itself and is turned into null. A translation
        // identical to its key is also treated as missing.
        return isStringLocalized(result, key) ? result : null;
    }

    // Looks up the localized string in the licensing service's resource bundle
    public static String getLocalizedString(String key) {
        // The cast passes a one-element array holding null, not a null parameters array.
        return getLocalizedString(key, (String) null);
    }

    // Looks up the localized string in the licensing service's resource bundle
    public static String getLocalizedString(String key, String ... parameters) {
        String result = ResourceUtil.getString(LICENSE_SERVICE_STRINGS, key, parameters,
                ManagementUtil.class.getClassLoader());
        return isStringLocalized(result, key) ? result : null;
    }

    // Returns a property value from license properties with the provided key,
    // If no property can be found - null
    public static <T> T getKeyAnyValuePropertyValue(String key, KeyAnyValue[] properties) {
        if ((key == null) || ArrayUtils.isEmpty(properties)) {
            return null;
        }

        for (KeyAnyValue property : properties) {
            if (key.equals(property.getKey())) {
                return (T) property.getValue();
            }
        }
        return null;
    }

    public static String getFormattedDate(Date date) {
        if (date == null) {
            return null;
        }

        // Medium date style in the locale supplied by ResourceUtil.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, ResourceUtil.getLocale());
        return dateFormatter.format(date);
    }

    /*
     * Checks if a string, received from localization catalog, has been localized
     * or the key itself has been returned by the catalog.
     */
    private static boolean isStringLocalized(String string, String localizationKey) {
        // A null result differs from the key and counts as localized, so the callers return null
        // either way.
        return !Objects.equals(string, localizationKey);
    }
}
