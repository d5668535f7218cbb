/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class Snapshot {

   private long _timestamp;

   private String _costUnit;

   private int _costUnitNum;

   private int _usage;

   private int _capacity;

   private boolean _unlimitedCapacity;

   public long getTimestamp() {
      return _timestamp;
   }

   public void setTimestamp(long timestamp) {
      _timestamp = timestamp;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(String costUnit) {
      _costUnit = costUnit;
   }

   public int getCostUnitNum() {
      return _costUnitNum;
   }

   public void setCostUnitNum(int costUnitNum) {
      _costUnitNum = costUnitNum;
   }

   public int getUsage() {
      return _usage;
   }

   public void setUsage(int usage) {
      _usage = usage;
   }

   public int getCapacity() {
      return _capacity;
   }

   public void setCapacity(int capacity) {
      _capacity = capacity;
   }

   public boolean isUnlimitedCapacity() {
      return _unlimitedCapacity;
   }

   public void setUnlimitedCapacity(boolean unlimitedCapacity) {
      _unlimitedCapacity = unlimitedCapacity;
   }
}
