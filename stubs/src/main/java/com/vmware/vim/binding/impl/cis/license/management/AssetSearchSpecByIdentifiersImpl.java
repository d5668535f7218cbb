/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import com.vmware.vim.binding.cis.license.AssetIdentifier;

public class AssetSearchSpecByIdentifiersImpl extends com.vmware.vim.binding.cis.license.management.AssetSearchSpec {

   private AssetIdentifier[] _assetIdentifiers;

   public AssetIdentifier[] getAssetIdentifiers() {
      return _assetIdentifiers;
   }

   public void setAssetIdentifiers(AssetIdentifier[] assetIdentifiers) {
      _assetIdentifiers = assetIdentifiers;
   }
}
