/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.vmodl;

public class KeyAnyValue {

   private String _key;
   private Object _value;

   public String getKey() {
      return _key;
   }

   public void setKey(String key) {
      _key = key;
   }

   public Object getValue() {
      return _value;
   }

   public void setValue(Object value) {
      _value = value;
   }
}
