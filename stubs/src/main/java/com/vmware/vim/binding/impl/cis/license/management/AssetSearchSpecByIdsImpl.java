/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import java.net.URI;

public class AssetSearchSpecByIdsImpl extends com.vmware.vim.binding.cis.license.management.AssetSearchSpec {

   private URI[] _assetIds;

   public URI[] getAssetIds() {
      return _assetIds;
   }

   public void setAssetIds(URI[] assetIds) {
      _assetIds = assetIds;
   }
}
