/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class VcGroupEntry {

   private long _vcGroupId;

   private VCenter[] _VCenters;

   public long getVcGroupId() {
      return _vcGroupId;
   }

   public void setVcGroupId(long vcGroupId) {
      _vcGroupId = vcGroupId;
   }

   public VCenter[] getVCenters() {
      return _VCenters;
   }

   public void setVCenters(VCenter[] VCenters) {
      _VCenters = VCenters;
   }
}
