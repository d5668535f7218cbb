/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized strings of a plug-in's resource bundles, in the session's locale.
 */
public class ResourceUtil {

   /**
    * @return the bundle's string for the key with {0}, {1}... replaced by the parameters, or the
    *    key itself when the bundle has no such string
    */
   public static String getString(String bundleName, String key, Object[] params, ClassLoader loader) {
      try {
         String pattern = ResourceBundle.getBundle(bundleName, getLocale(), loader).getString(key);
         return params == null ? pattern : new MessageFormat(pattern, getLocale()).format(params);
      } catch (MissingResourceException e) {
         return key;
      }
   }

   public static Locale getLocale() {
      return Locale.US;
   }
}
