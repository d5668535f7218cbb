/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

public class LicenseInfo {

   private KeyAnyValue[] _properties;

   private LicenseProductRestriction[] _restrictions;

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
