package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ObjectUtil;
import com.vmware.vise.util.i18n.ResourceUtil;
import com.vmware.vise.vim.commons.i18n.LocalizationUtil;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Utility class for localization, date formatting and
 * property lookup used by the license management code.
 */
public class ManagementUtil {

   public static final boolean VSAN_LICENSING_ENABLED = true;

   public static final String SCOPE_PROPERTY_NAME = "scope";
   public static final LicenseScope SCOPE_CIS_LICENSING =
         new LicenseScope("licensing_service_version1");

   // name of the license service resource bundle
   private static final String LICENSE_SERVICE_STRINGS = "licenseservice";

   /**
    * Checks whether the given collection is either null or empty
    *
    * @param collection the collection to check
    * @return true if the collection is null or empty
    */
   public static <T> boolean isNullOrEmpty (Collection<T> collection) {
      return collection == null || collection.isEmpty();
   }

   /**
    * Retrieves a localized, externalized string from a License Service specific message catalog.
    *
    * @param key A key to retrieve a message from a message catalog, for example "license.tab.access.not.allowed"
    * @return the localized string or null if it could not be localized
    */
   public static String getCatalogLocalizedString(String key) {
      return getCatalogLocalizedString(key, null);
   }

   /**
    * Retrieves a localized, externalized string from a License Service specific message catalog.
    *
    * @param key A key to retrieve a message from a message catalog, for example "license.tab.access.not.allowed"
    * @param params Message parameters, if the message text is a message pattern
    * @return the localized string or null if it could not be localized
    */
   public static String getCatalogLocalizedString(String key, KeyAnyValue[] params) {
      final String localizedString = LocalizationUtil.getLocalizedMessage(key, params);
      // The catalog echoing the key back means no translation exists, so null is returned.
      return isStringLocalized(localizedString, key) ? localizedString : null;
   }

   /**
    * Retrieves a localized string from the license service resource bundle.
    *
    * @param key A key to retrieve a message from the resource bundle,
    *            for example "license.tab.access.not.allowed"
    * @return the localized string or null if it could not be localized
    */
   public static String getLocalizedString(String key) {
      // The cast makes Java wrap the null in a one-element parameter array instead of passing a
      // null array.
      return getLocalizedString(key, (String)null);
   }

   /**
    * Retrieves a localized string from the license service resource bundle.
    *
    * @param key A key to retrieve a message from the resource bundle,
    *            for example "license.tab.access.not.allowed"
    * @param params Message parameters,
    *               inserted into given keys if the message text is a message pattern
    * @return the localized string or null if it could not be localized
    */
   public static String getLocalizedString(String key, String... params) {
      // The bundle is resolved through this class's loader, so it must be visible to that loader.
      ClassLoader loader = ManagementUtil.class.getClassLoader();
      String localized = ResourceUtil.getString(LICENSE_SERVICE_STRINGS, key, params, loader);
      // A result equal to the key is treated as a missing entry and returned as null.
      return isStringLocalized(localized, key) ? localized : null;
   }

   /**
    * Returns KeyAnyValue property from the array where key equals given one.
    *
    * @param key - to be searched.
    * @param keyAnyValues - array with properties.
    * @return the value of the property if all conditions are met, null otherwise
    */
   @SuppressWarnings("unchecked")
   public static <T> T getKeyAnyValuePropertyValue(
         String key, KeyAnyValue[] keyAnyValues) {
      if (key == null || ArrayUtil.isNullOrEmpty(keyAnyValues)) {
         return null;
      }

      for (KeyAnyValue keyAnyValue : keyAnyValues) {
         // The first matching entry wins. The cast is unchecked, so a wrong type fails at the
         // caller's assignment, not here.
         if (key.equals(keyAnyValue.getKey())) {
            return (T)keyAnyValue.getValue();
         }
      }

      return null;
   }

   /**
    * Returns formatted date.
    *
    * @param date the date to format, may be <code>null</code>.
    * @return formatted date or null if the date is null
    */
   public static String getFormattedDate(Date date) {
      if (date == null) {
         return null;
      }

      // Medium date style without a time part, in the locale ResourceUtil reports.
      DateFormat dateFormat =
            DateFormat.getDateInstance(DateFormat.MEDIUM, ResourceUtil.getLocale());
      return dateFormat.format(date);
   }

   /**
    * Checks if the string is localized properly.
    *
    * @param localized The user specific localized string.
    * @param english The english version of the string.
    *                If they are equals the localization is not successful.
    * @return True if the string is localized.
    */
   private static boolean isStringLocalized(String localized, String english){
      // Two nulls count as equal, so they are treated as not localized.
      return !ObjectUtil.objectsEqual(localized, english);
   }

}
