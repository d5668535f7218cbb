/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.cis.data.api;

import java.util.List;

/**
 * One object of a query's result with the values of the selected properties.
 */
public class ResourceItem {

   private final Object _key;
   private final List<String> _properties;
   private final List<Object> _propertyValues;

   public ResourceItem(Object key, List<String> properties, List<Object> propertyValues) {
      _key = key;
      _properties = properties;
      _propertyValues = propertyValues;
   }

   public Object getKey() {
      return _key;
   }

   public List<Object> getPropertyValues() {
      return _propertyValues;
   }

   /**
    * @return the value of a selected property
    */
   public Object get(String property) {
      int index = _properties.indexOf(property);
      return index < 0 ? null : _propertyValues.get(index);
   }
}
