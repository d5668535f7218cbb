/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

public class LicenseInfo {

   private String _name;

   private KeyAnyValue[] _properties;

   private LicenseProductRestriction[] _restrictions;

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }

   public LicenseProductRestriction[] getRestrictions() {
      return _restrictions;
   }

   public void setRestrictions(LicenseProductRestriction[] restrictions) {
      _restrictions = restrictions;
   }
}
