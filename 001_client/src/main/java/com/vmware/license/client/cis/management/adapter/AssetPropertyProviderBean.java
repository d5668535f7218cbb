/*
 * Exposes Asset properties for the "Asset" type by URI: each getter looks the object up in the
 * base class's injected map and returns it, its name or whether it is a SOLUTION asset.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Implementation for the Asset assets Data Aware Bean.
 */
public class AssetPropertyProviderBean extends BasePropertyProviderBean<Asset> {

   @type("Asset")
   public Asset getAsset(URI uri) {
      return getDataObject(uri);
   }

   @type("Asset")
   public String getName(URI uri) {
      // Assumes the URI is present in the map.
      return getDataObject(uri).getName();
   }

   @type("Asset")
   public boolean getIsSolution(URI uri) {
      return AssetUtil.isAssetOfType(getDataObject(uri), AssetType.SOLUTION);
   }
}
