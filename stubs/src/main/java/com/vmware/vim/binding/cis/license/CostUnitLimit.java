/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class CostUnitLimit {

   private CostUnit _unit;

   private long _value;

   private String _enforcementType;

   public CostUnit getUnit() {
      return _unit;
   }

   public void setUnit(CostUnit unit) {
      _unit = unit;
   }

   public long getValue() {
      return _value;
   }

   public void setValue(long value) {
      _value = value;
   }

   public String getEnforcementType() {
      return _enforcementType;
   }

   public void setEnforcementType(String enforcementType) {
      _enforcementType = enforcementType;
   }
}
