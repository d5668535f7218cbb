/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.usage;

public class UsageEntry {

   private long _contextId;

   private long _timestamp;

   private int _usage;

   public long getContextId() {
      return _contextId;
   }

   public void setContextId(long contextId) {
      _contextId = contextId;
   }

   public long getTimestamp() {
      return _timestamp;
   }

   public void setTimestamp(long timestamp) {
      _timestamp = timestamp;
   }

   public int getUsage() {
      return _usage;
   }

   public void setUsage(int usage) {
      _usage = usage;
   }
}
