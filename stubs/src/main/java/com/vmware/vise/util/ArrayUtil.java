/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

import java.util.Collection;

public class ArrayUtil {

   /**
    * Adds the array's elements, if any, to the collection.
    */
   public static <T> void append(Collection<T> collection, T[] array) {
      if (array != null) {
         for (T element : array) {
            collection.add(element);
         }
      }
   }

   public static boolean isNullOrEmpty(Object[] array) {
      return array == null || array.length == 0;
   }
}
