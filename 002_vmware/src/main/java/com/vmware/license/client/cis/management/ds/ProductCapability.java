/*
 * Holds what applies to one product version: the version string, its features and extra key-value
 * properties. Arrays are stored and returned without copying.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

// a license has one or more product capabilities
public class ProductCapability {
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
