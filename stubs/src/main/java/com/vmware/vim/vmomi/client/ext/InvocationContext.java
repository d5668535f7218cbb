/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.ext;

import java.util.HashMap;
import java.util.Map;

/**
 * What interceptors keep about one method invocation.
 */
public class InvocationContext {

   private final Map<String, Object> _objects = new HashMap<String, Object>();

   public void putInvocationContextObject(String key, Object value) {
      _objects.put(key, value);
   }

   public Object getInvocationContextObject(String key) {
      return _objects.get(key);
   }
}
