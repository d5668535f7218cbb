package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Utility that handles specialized formatting/processing of a cost unit:
 * (e.g. cost unit name, usage count).
 */
public class CostUnitUtil {

   /**
    * Contants for a cost unit without limit is defined, only defined in this
    * utility class to make it visible and easy to be managed.
    */
   public static final Number NO_LIMIT_VALUE = 0;
   public static final String COST_UNIT_CPU_PACKAGE = "cpuPackage";


   private static final String COST_UNIT_LOOKUP_PREFIX = "costUnit.";
   private static final String CORE_LIMIT_DELIMITER = ":";
   /**
    * Core-limited ids have the form prefix, core count, suffix. For example, "cpuPackage:32core"
    * gives a core limit of "32".
    */
   private static final String CPU_PACKAGE_CORE_LIMIT_PREFIX = "cpuPackage" + CORE_LIMIT_DELIMITER;
   private static final String CPU_PACKAGE_CORE_LIMIT_SUFFIX = "core";
   private static final String COST_UNIT_LOOKUP_LABEL_SUFFIX = ".valueLabel";
   private static final String COST_UNIT_LONG_LOOKUP_LABEL_SUFFIX = ".longValueLabel";

   /**
    * Format the cost units with their current values displayed.
    *
    * @param units
    *           Unit list to format
    */
   public static void formatCostUnits(CostUnit[] units) {
      if (ArrayUtil.isNullOrEmpty(units)) {
         return;
      }

      for (CostUnit unit : units) {
         formatCostUnit(unit);
      }
   }

   /**
    * Format the cost unit with their current values displayed.
    *
    * @param unit
    *           Unit to format
    */
   public static void formatCostUnit(CostUnit unit) {
      // A null unit or id is skipped silently, leaving its formatted id and value format unset.
      if (unit == null || unit.getId() == null) {
         return;
      }

      String formattedId = getShortFormattedCostUnitId(unit.getId());
      unit.setFormattedId(formattedId);

      // The "%s" placeholder comes before the label, so filling it with 4 gives "4 " followed by
      // the label.
      String valueFormat = "%s " + formattedId;
      unit.setValueFormat(valueFormat);
   }

   /**
    * Extract set of cost unit ids defined within the cost unit array.
    *
    * @param units
    *           CostUnit array
    * @return
    *           Set of costUnit ids
    */
   public static Set<String> getCostUnitIds(CostUnit[] units) {
      // The set keeps the array order and holds each id once. Elements must be non-null, and a
      // null id is kept as an entry.
      Set<String> ids = new LinkedHashSet<String>();

      if (ArrayUtil.isNullOrEmpty(units)) {
         return ids;
      }

      for (CostUnit unit : units) {
         ids.add(unit.getId());
      }

      return ids;
   }

   /**
    * Add the usages from source cost unit into target one with same ID.
    *
    * @param sourceUnits
    *           Cost units with usages to add
    * @param targetUnits
    *           Cost units that added usages into
    */
   public static void addCostUnitUsages(CostUnit[] sourceUnits, CostUnit[] targetUnits) {
      // If either array is null or empty, nothing is changed.
      if (ArrayUtil.isNullOrEmpty(sourceUnits) || ArrayUtil.isNullOrEmpty(targetUnits)) {
         return;
      }

      for (CostUnit source : sourceUnits) {
         if (source.getUsage() == null) {
            continue;
         }

         // find out the target cost unit has same id
         for (CostUnit target : targetUnits) {
            // Targets with a null usage stay null rather than taking the source value. Every
            // target with a matching id is increased, so duplicate target ids each receive the
            // full source usage. Target ids must be non-null.
            if (target.getUsage() == null || !target.getId().equals(source.getId())) {
               continue;
            }

            // Sources with the same id accumulate. For example, a target of 2 with sources of 3
            // and 4 ends at 9.
            target.setUsage(target.getUsage() + source.getUsage());
         }
      }
   }

   /**
    * Get the short formatted id array for specified {@link CostUnit} array
    *
    * @param units
    *        {@link CostUnit} object array
    *
    * @return
    *        The short formatted Id array
    */
   public static String[] getShortFormattedCostUnitIds(CostUnit[] units) {
      // The array must be non-null. The result has the same length and order as the input.
      String[] formattedIds = new String[units.length];

      for (int i = 0; i < formattedIds.length; i++) {
         formattedIds[i] = getShortFormattedCostUnitId(units[i].getId());
      }

      return formattedIds;
   }

   /**
    * Format the short display cost unit string for specified cost unit id.
    *
    * NOTE: we resource cost unit specific format-string by the pre-defined of key prefix and suffix.
    *
    * @param costUnitId
    *           Specified cost unit Id
    * @return Formatted short display name for cost unit.
    *
    */
   public static String getShortFormattedCostUnitId(String costUnitId) {
      // Every core-limited id shares the short label of "cpuPackage", so "cpuPackage:32core" looks
      // up "costUnit.cpuPackage.valueLabel".
      String costUnitIdForLookup = isCpuPackageCoreLimitCostUnit(costUnitId)
            ? COST_UNIT_CPU_PACKAGE : costUnitId;

      String lookupKey = COST_UNIT_LOOKUP_PREFIX + costUnitIdForLookup
            + COST_UNIT_LOOKUP_LABEL_SUFFIX;
      String formattedId = ManagementUtil.getLocalizedString(lookupKey);

      // With no localized resource, the raw id is returned unchanged.
      return formattedId == null ? costUnitId : formattedId;
   }

   /**
    * Get the long formatted id array for specified {@link CostUnit} array
    *
    * @param units
    *        {@link CostUnit} object array
    *
    * @return
    *        The long formatted Id array
    */
   public static String[] getLongFormattedCostUnitIds(CostUnit[] units) {
      String[] formattedIds = new String[units.length];

      for (int i = 0; i < formattedIds.length; i++) {
         formattedIds[i] = getLongFormattedCostUnitId(units[i].getId());
      }

      return formattedIds;
   }

   /**
    * Format the detailed display cost unit string for specified cost unit id.
    *
    * NOTE: we resource cost unit specific format-string by the pre-defined of key prefix and suffix.
    *
    * @param costUnitId
    *           Specified cost unit Id
    * @return Formatted long display name for cost unit.
    *
    */
   public static String getLongFormattedCostUnitId(String costUnitId) {
      String formattedId;

      // For core-limited ids the core count is passed as a format argument to the
      // "costUnit.cpuPackage.longValueLabel" resource. A plain "cpuPackage" id falls into the else
      // branch and uses the short ".valueLabel" key instead.
      if (isCpuPackageCoreLimitCostUnit(costUnitId)) {
         String coreLimitValue = getCoreLimitValueFromCostUnitId(costUnitId);

         String lookupKey = COST_UNIT_LOOKUP_PREFIX + COST_UNIT_CPU_PACKAGE
               + COST_UNIT_LONG_LOOKUP_LABEL_SUFFIX;
         formattedId = ManagementUtil.getLocalizedString(lookupKey, coreLimitValue);
      } else {
         String lookupKey = COST_UNIT_LOOKUP_PREFIX + costUnitId + COST_UNIT_LOOKUP_LABEL_SUFFIX;
         formattedId = ManagementUtil.getLocalizedString(lookupKey);
      }

      return formattedId == null ? costUnitId : formattedId;
   }

   /**
    * Both the prefix and the suffix must match, so a plain "cpuPackage" is not core-limited and is
    * looked up by its own id.
    */
   private static Boolean isCpuPackageCoreLimitCostUnit(String costUnit) {
      if (StringUtil.isNullOrEmpty(costUnit)) {
         return false;
      }

      return costUnit.startsWith(CPU_PACKAGE_CORE_LIMIT_PREFIX)
            && costUnit.endsWith(CPU_PACKAGE_CORE_LIMIT_SUFFIX);
   }

   private static String getCoreLimitValueFromCostUnitId(String costUnitId) {
      // Takes the text between the first ":" and the next "core" after it. For example,
      // "cpuPackage:32core" gives "32" and "cpuPackage:core" gives an empty string.
      return StringUtils.substringBetween(costUnitId, CORE_LIMIT_DELIMITER,
            CPU_PACKAGE_CORE_LIMIT_SUFFIX);
   }
}
