/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

/**
 * A dotted version number such as 6.7.0.0, compared part by part as numbers.
 */
public class Version implements Comparable<Version> {

   private final int[] _parts;

   public Version(String version) {
      String[] parts = version.split("\\.");
      _parts = new int[parts.length];
      for (int i = 0; i < parts.length; i++) {
         _parts[i] = Integer.parseInt(parts[i].trim());
      }
   }

   @Override
   public int compareTo(Version other) {
      for (int i = 0; i < Math.max(_parts.length, other._parts.length); i++) {
         int a = i < _parts.length ? _parts[i] : 0;
         int b = i < other._parts.length ? other._parts[i] : 0;
         if (a != b) {
            return Integer.compare(a, b);
         }
      }
      return 0;
   }
}
