/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

public class CostUnitLimit {

   private long _value;

   public long getValue() {
      return _value;
   }

   public void setValue(long value) {
      _value = value;
   }
}
