/*
 * Stand-in for the licence service's common library (not served by any registry): look-ups in
 * VMODL key/value property arrays.
 */
package com.vmware.cis.license.common.vmodl;

import com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.util.ArrayList;
import java.util.List;

public class VmodlUtil {

   /**
    * @return the value of the first property with the key, or null
    */
   public static Object findFirstValue(String key, KeyAnyValue[] properties) {
      if (properties != null) {
         for (KeyAnyValue property : properties) {
            if (key.equals(property.getKey())) {
               return property.getValue();
            }
         }
      }
      return null;
   }

   /**
    * @return the values of all properties with the key, in order
    */
   @SuppressWarnings("unchecked")
   public static <T> List<T> findAllValues(String key, KeyAnyValue[] properties) {
      List<T> values = new ArrayList<T>();
      if (properties != null) {
         for (KeyAnyValue property : properties) {
            if (key.equals(property.getKey())) {
               values.add((T) property.getValue());
            }
         }
      }
      return values;
   }

   /**
    * @return the properties without those with the key; null for null
    */
   public static KeyAnyValue[] removeKeyValue(String key, KeyAnyValue[] properties) {
      if (properties == null) {
         return null;
      }
      List<KeyAnyValue> kept = new ArrayList<KeyAnyValue>();
      for (KeyAnyValue property : properties) {
         if (!key.equals(property.getKey())) {
            kept.add(property);
         }
      }
      return kept.toArray(new KeyAnyValue[kept.size()]);
   }

   public static void addKeyValue(String key, Object value, List<KeyAnyValue> properties) {
      KeyAnyValue property = new KeyAnyValueImpl();
      property.setKey(key);
      property.setValue(value);
      properties.add(property);
   }
}
