/*
 * Orders EditionSummary objects by cost unit priority first, then soft-enforced before
 * hard-enforced, then by edition name. Each step is consulted only when the previous one ties, and
 * compare returns the first non-zero result.
 */
package com.vmware.license.client.report.ds.provider;

import com.vmware.license.client.report.ds.EditionSummary;

import java.util.Comparator;

public class EditionSummaryComparator implements Comparator<EditionSummary> {
   
   @Override
   public int compare(EditionSummary e1, EditionSummary e2) {
      int compareByCostUnitsResult = compareByCostUnit(e1, e2);
      if (compareByCostUnitsResult != 0) {
         return compareByCostUnitsResult;
      }
      
      int compareByEnforcementTypeResult = compareByEnforcementType(e1, e2);
      if (compareByEnforcementTypeResult != 0) {
         return compareByEnforcementTypeResult;
      }
      
      int compareByNameResult = compareByName(e1, e2);
      return compareByNameResult;
   }

   /**
    * Compare cost unit by order RAM, VM, CPU Socket, # of CPU cores, CPU logic
    * processors, OEM server, host.
    */
   private int compareByCostUnit(EditionSummary e1, EditionSummary e2) {
      // Priorities come from a fixed table, so "vm" (1) against "cpuCore" (3) gives 1 - 3 = -2 and
      // vm sorts first. Values stay in 0..7, so the subtraction cannot overflow.
      int e1CostUnitPriority = getCostUnitPriority(e1.getCostUnit());
      int e2CostUnitPriority = getCostUnitPriority(e2.getCostUnit());

      // cpuPackage cost units share one priority, so order them by their full name
      if (e1CostUnitPriority == e2CostUnitPriority && e1.getCostUnit().startsWith("cpuPackage")) {
         return e1.getCostUnit().compareTo(e2.getCostUnit());
      }
      return e1CostUnitPriority - e2CostUnitPriority;
   }

   /**
    * Compare enforcement type by order soft, hard
    */
   private int compareByEnforcementType(EditionSummary e1, EditionSummary e2) {
      // Soft maps to 0 and hard to 1, so soft-enforced editions come first.
      int e1EnforcementTypePriority = (e1.isSoftEnforced() ? 0 : 1);
      int e2EnforcementTypePriority = (e2.isSoftEnforced() ? 0 : 1);
      return e1EnforcementTypePriority - e2EnforcementTypePriority;
   }

   /**
    * Compare name using compareTo from String
    */
   private int compareByName(EditionSummary e1, EditionSummary e2) {
      return e1.getEditionName().compareTo(e2.getEditionName());
   }

   private int getCostUnitPriority(String costUnit) {
      if (costUnit.equals("vram")) {
         return 0;
      } 
      if (costUnit.equals("vm")) {
         return 1;
      } 
      if (costUnit.startsWith("cpuPackage")) {
         return 2;
      }
      if (costUnit.equals("cpuCore")) {
         return 3;
      }
      if (costUnit.equals("cpuLogic")) {
         return 4;
      }
      if (costUnit.equals("server")) {
         return 5;
      }
      if (costUnit.equals("host")) {
         return 6;
      }
      // Every unrecognised cost unit shares priority 7 and sorts last; ties among them fall
      // through to enforcement type and name, not to the cost unit text.
      return 7;
   }
}
