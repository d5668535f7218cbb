/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

public class ArrayUtil {

   public static boolean isNullOrEmpty(Object[] array) {
      return array == null || array.length == 0;
   }
}
