/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class EditionVcGroup {

   private String _editionName;

   private String _costUnit;

   private String[] _vcIds;

   public String getEditionName() {
      return _editionName;
   }

   public void setEditionName(String editionName) {
      _editionName = editionName;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(String costUnit) {
      _costUnit = costUnit;
   }

   public String[] getVcIds() {
      return _vcIds;
   }

   public void setVcIds(String[] vcIds) {
      _vcIds = vcIds;
   }
}
