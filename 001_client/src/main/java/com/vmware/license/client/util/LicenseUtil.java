package com.vmware.license.client.util;

/**
 * Cost unit and enforcement checks for licence editions.
 */
public final class LicenseUtil {

   private LicenseUtil() {
   }

   /**
    * Checks whether the usage of an edition's cost unit is soft enforced: it may exceed the
    * capacity and is watched through thresholds rather than refused (vRAM and per-VM licensing).
    * The cost unit alone decides.
    *
    * @param edition [optional] the edition name.
    * @param costUnit [optional] the cost unit; null is not soft enforced.
    * @return true if the usage is soft enforced, false if it is hard enforced.
    */
   public static boolean isSoftEnforced(String edition, String costUnit) {
      return "vram".equals(costUnit) || "vm".equals(costUnit);
   }
}
