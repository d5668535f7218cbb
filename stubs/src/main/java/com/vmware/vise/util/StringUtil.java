/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

public class StringUtil {

   public static boolean isNullOrEmpty(String value) {
      return value == null || value.isEmpty();
   }
}
