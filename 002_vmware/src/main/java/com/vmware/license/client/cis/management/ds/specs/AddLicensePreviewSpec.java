/*
 * Input for an add-license preview: a UI scope, serial keys, an asset type and one subscription
 * flag, all public.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.management.AssetType;

public class AddLicensePreviewSpec {
   public LicenseUiScope scope;
   public String[]       serialKeys;
   public boolean        areAllVcsOnSubscription;
   public AssetType assetType;
}
