/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

import com.vmware.vise.util.client.configuration.ConfigurationService;

public class PropertyUtil {

   /**
    * @return the setting as a boolean, or the default when it is not set
    */
   public static boolean getBooleanProperty(ConfigurationService configurationService, String key,
         boolean defaultValue) {
      String value = configurationService.getProperty(key);
      return value == null ? defaultValue : Boolean.parseBoolean(value);
   }
}
