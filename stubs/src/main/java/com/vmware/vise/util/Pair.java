/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

public class Pair<F, S> {
   public final F first;
   public final S second;

   public Pair(F first, S second) {
      this.first = first;
      this.second = second;
   }
}
