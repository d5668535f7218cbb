package com.vmware.license.client.cis.management;

import java.net.URI;

/**
 * Specification for updating assets to new license keys.
 */
public class AssetUpdateNewLicenseSpec {
   /**
    * Public fields with no checks; any may be null when read.
    */
   public URI assetUri;
   public String[] serialKeys;
   public String newLicenseName;
}
