/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class AssetIdentifier {

   private String _instanceId;

   private String _scopeId;

   public String getInstanceId() {
      return _instanceId;
   }

   public void setInstanceId(String instanceId) {
      _instanceId = instanceId;
   }

   public String getScopeId() {
      return _scopeId;
   }

   public void setScopeId(String scopeId) {
      _scopeId = scopeId;
   }
}
