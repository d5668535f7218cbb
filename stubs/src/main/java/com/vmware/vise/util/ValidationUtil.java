/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

public class ValidationUtil {

   /**
    * @throws IllegalArgumentException if a parameter is null
    */
   public static void paramsNotNull(Object... params) {
      for (Object param : params) {
         if (param == null) {
            throw new IllegalArgumentException("A parameter is null");
         }
      }
   }
}
