/*
 * Stand-in for the licence service's common library (not served by any registry): the null and
 * emptiness checks the plug-in calls.
 */
package com.vmware.cis.license.common.misc;

import java.util.Collection;
import java.util.Map;

public class Util {

   public static boolean isNullOrEmpty(String value) {
      return value == null || value.isEmpty();
   }

   public static <T> boolean isNullOrEmpty(T[] array) {
      return array == null || array.length == 0;
   }

   public static boolean isNullOrEmpty(Collection<?> collection) {
      return collection == null || collection.isEmpty();
   }

   public static boolean isNullOrEmpty(Map<?, ?> map) {
      return map == null || map.isEmpty();
   }
}
