package com.vmware.license.client.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cost unit and enforcement checks for licence editions.
 */
public final class LicenseUtil {

   /** The known cost units besides the core-limited CPU packages. */
   private static final List<String> COST_UNITS =
         Arrays.asList("vram", "vm", "cpuPackage", "cpuCore", "cpuLogic", "server", "host");

   /** A CPU package limited to a number of cores, such as "cpuPackage:32core". */
   private static final Pattern CPU_PACKAGE_CORE_LIMIT = Pattern.compile("cpuPackage:(\\d+)core");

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

   /**
    * @param costUnit [optional] the cost unit.
    * @return whether the cost unit is a known one, core-limited CPU packages included.
    */
   public static boolean isValidCostUnit(String costUnit) {
      return COST_UNITS.contains(costUnit) || isCpuPackageCoreLimitCostUnit(costUnit);
   }

   /**
    * @param costUnit [optional] the cost unit.
    * @return whether the cost unit is a CPU package limited to a number of cores.
    */
   public static boolean isCpuPackageCoreLimitCostUnit(String costUnit) {
      return costUnit != null && CPU_PACKAGE_CORE_LIMIT.matcher(costUnit).matches();
   }

   /**
    * @param costUnit [optional] the cost unit.
    * @return the core limit of a core-limited CPU package, "32" for "cpuPackage:32core", or null
    *         for another cost unit.
    */
   public static String getCpuPackageCoreLimit(String costUnit) {
      if (!isCpuPackageCoreLimitCostUnit(costUnit)) {
         return null;
      }
      Matcher matcher = CPU_PACKAGE_CORE_LIMIT.matcher(costUnit);
      matcher.matches();
      return matcher.group(1);
   }
}
