/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license;

import com.vmware.vim.binding.cis.license.AssetIdentifier;

public class AssetIdentifierImpl extends AssetIdentifier {

   public AssetIdentifierImpl(String instanceId, String scopeId) {
      setInstanceId(instanceId);
      setScopeId(scopeId);
   }
}
