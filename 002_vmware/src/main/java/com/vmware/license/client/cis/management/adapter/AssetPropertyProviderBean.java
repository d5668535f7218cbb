/*
 * Answers property requests for Asset objects by URI, reading from the URI-to-object map held by
 * the base bean, which must be set before any getter is called.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Property provider bean implementation for Asset objects.
 */
public class AssetPropertyProviderBean extends BasePropertyProviderBean<Asset> {

    /**
     * Returns the whole asset object for the given uri.
     */
    @type("Asset")
    public Asset getAsset(URI assetUri) {
        Asset asset = getDataObject(assetUri);
        return asset;
    }

    @type("Asset")
    public String getName(URI assetUri) {
        Asset asset = getDataObject(assetUri);
        // An unknown URI gives a null asset here and so a NullPointerException, while getAsset
        // simply returns null.
        return asset.getName();
    }

    @type("Asset")
    public boolean getIsSolution(URI assetUri) {
        Asset asset = getDataObject(assetUri);
        return AssetUtil.isAssetOfType(asset, AssetType.SOLUTION);
    }

}
