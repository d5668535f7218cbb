/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

public class LicenseProductCapability {

   private String _version;

   private Feature[] _features;

   private KeyAnyValue[] _properties;

   public String getVersion() {
      return _version;
   }

   public void setVersion(String version) {
      _version = version;
   }

   public Feature[] getFeatures() {
      return _features;
   }

   public void setFeatures(Feature[] features) {
      _features = features;
   }

   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }
}
