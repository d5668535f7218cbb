/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

public class LicenseProductCapability {

   private KeyAnyValue[] _properties;

   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }
}
