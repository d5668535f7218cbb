package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.core.model.data;

/**
 * Represents the capability of a product version
 */
@data
public class ProductCapability extends DataObjectImpl {
   // Private constants ------------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Free-form text; it is neither parsed nor compared here.
    */
   private          String _version;
   /**
    * Null until set, and stored and returned by reference.
    */
   private          Feature[] _features;
   /**
    * Same rule as _features: null until set and shared, not copied. Duplicate keys are not
    * checked.
    */
   private          KeyAnyValue[] _properties;

   /**
    * Returns the version of the product
    * @return the version
    */
   public String getVersion() {
      return _version;
   }

   /**
    * Sets the version of the product
    * @param version the version
    */
   public void setVersion(String version) {
      this._version = version;
   }

   /**
    * Getter for the features
    * @return features
    */
   public Feature[] getFeatures() {
      return this._features;
   }

   /**
    * Setter for the features
    * @param features
    */
   public void setFeatures(Feature[] features) {
      this._features = features;
   }

   /**
    * Get properties
    * @return properties
    */
   public KeyAnyValue[] getProperties() {
      return this._properties;
   }

   /**
    * Set properties
    * @param properties properties
    */
   public void setProperties(KeyAnyValue[] properties) {
      this._properties = properties;

   }
}
