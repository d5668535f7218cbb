package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.management.ds.Asset;

/**
 * Extends the add-license preview input with the assets to preview against.
 */
public class AssignLicensePreviewSpec extends AddLicensePreviewSpec {
   public Asset[] assets;
   /**
    * true if dlf versions of all assets are supported.
    */
   public boolean areAssetsDlfVersionsSupported;

}
