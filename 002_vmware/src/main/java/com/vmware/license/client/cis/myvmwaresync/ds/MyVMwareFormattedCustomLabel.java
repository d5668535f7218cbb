package com.vmware.license.client.cis.myvmwaresync.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * It is a formatted model to represent a custom label in MyVMware backend
 */
@data
public class MyVMwareFormattedCustomLabel extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Key and value are independent of _keyValue. Changing one does not update the other.
    */
   private          String _key;
   /**
    * Null until set.
    */
   private          String _value;

   // key value pair format for final displaying
   private          String _keyValue;

   /**
    * Get key
    * @return key
    */
   public String getKey() {
      return this._key;
   }

   /**
    * Set key
    * @param key key
    */
   public void setKey(String key) {
      // Setting the key alone leaves _keyValue stale until setKeyValue is called as well.
      this._key = key;
   }

   /**
    * Get value
    * @return value
    */
   public String getValue() {
      return this._value;
   }

   /**
    * Set value
    * @param value value
    */
   public void setValue(String value) {
      this._value = value;
   }

   /**
    * Get key value pair
    * @return key value pair format
    */
   public String getKeyValue() {
      return this._keyValue;
   }

   /**
    * Set key value pair
    * @param keyValue key value pair format
    */
   public void setKeyValue(String keyValue) {
      this._keyValue = keyValue;
   }
}
