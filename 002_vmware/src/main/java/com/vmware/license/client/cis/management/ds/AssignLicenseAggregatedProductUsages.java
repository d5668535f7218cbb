package com.vmware.license.client.cis.management.ds;

import java.util.Map;

// this object represents a mapping from cost unit id to the aggregated cost unit usage
// for assign task
public class AssignLicenseAggregatedProductUsages {
   /**
    * This is the innermost level, keyed by cost unit id string. The map is returned by reference
    * and is null until set.
    */
   private Map<String, AssignLicenseAggregatedCostUnitUsage> _costUnitIdToCostUnitUsage;

   public Map<String, AssignLicenseAggregatedCostUnitUsage> getCostUnitIdToCostUnitUsage() {
      return _costUnitIdToCostUnitUsage;
   }

   public void setCostUnitIdToCostUnitUsage(
         Map<String, AssignLicenseAggregatedCostUnitUsage> costUnitIdToCostUnitUsage) {
      _costUnitIdToCostUnitUsage = costUnitIdToCostUnitUsage;
   }
}
