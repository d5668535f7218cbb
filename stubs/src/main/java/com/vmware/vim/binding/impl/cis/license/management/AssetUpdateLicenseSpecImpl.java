/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import java.net.URI;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;

public class AssetUpdateLicenseSpecImpl extends com.vmware.vim.binding.cis.license.management.AssetUpdateLicenseSpec {

   public AssetUpdateLicenseSpecImpl() {
   }

   public AssetUpdateLicenseSpecImpl(URI assetId, URI licenseId, LicenseAddSpec licenseAddSpec, boolean placeInEval) {
      setAssetId(assetId);
      setLicenseId(licenseId);
      setLicenseAddSpec(licenseAddSpec);
      setPlaceInEval(placeInEval);
   }
}
