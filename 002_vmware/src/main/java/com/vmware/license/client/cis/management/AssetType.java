/*
 * Asset kinds named by AssetSearchProperties and VsphereObjectAssetSpec.
 */
package com.vmware.license.client.cis.management;

/**
 * Asset types.
 */
public enum AssetType {
   HOST, VC, CLUSTER, WCP_CLUSTER, SOLUTION, UNKNOWN, ALL
}
