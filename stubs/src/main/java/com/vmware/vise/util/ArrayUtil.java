/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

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

   /**
    * @return the array's elements as a set, empty for null
    */
   public static <T> Set<T> toSet(T[] array) {
      Set<T> set = new HashSet<T>();
      append(set, array);
      return set;
   }

   public static boolean isNullOrEmpty(Object[] array) {
      return array == null || array.length == 0;
   }
}
