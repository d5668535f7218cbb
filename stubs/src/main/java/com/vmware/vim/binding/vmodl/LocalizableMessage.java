/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vmodl;

public class LocalizableMessage {

   private String _key;
   private KeyAnyValue[] _arg;
   private String _message;

   public String getKey() {
      return _key;
   }

   public void setKey(String key) {
      _key = key;
   }

   public KeyAnyValue[] getArg() {
      return _arg;
   }

   public void setArg(KeyAnyValue[] arg) {
      _arg = arg;
   }

   public String getMessage() {
      return _message;
   }

   public void setMessage(String message) {
      _message = message;
   }
}
