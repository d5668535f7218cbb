package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the assets which the license will be assigned to.
 */
@data
public class AssignLicensePreviewSpec extends AddLicensePreviewSpec {
   private static final long serialVersionUID = 1L;

   public Asset[] assets;
   /**
    * A primitive boolean, so when the caller leaves it out it is sent as false.
    */
   public boolean areAssetsDlfVersionsSupported;
}
