package com.vmware.license.client.cis.management.ds.specs;

/**
 * Spec for removing assets.
 */
public class AssetRemoveSpec {
}
