/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

public class ObjectUtil {

   /**
    * @return whether both are null or equal
    */
   public static boolean objectsEqual(Object first, Object second) {
      return first == null ? second == null : first.equals(second);
   }

   /**
    * Compares two values of which either may be null; null sorts first.
    */
   public static <T extends Comparable<T>> int compare(T first, T second) {
      if (first == null || second == null) {
         return first == second ? 0 : first == null ? -1 : 1;
      }
      return first.compareTo(second);
   }
}
