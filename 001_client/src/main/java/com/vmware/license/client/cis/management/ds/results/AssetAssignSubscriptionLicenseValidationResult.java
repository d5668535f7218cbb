/*
 * Holds the outcome of validating subscription licenses against assets, returning the assets
 * checked and the licenses involved as two public arrays.
 */
package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of assigning licenses to assets.
 */
@data
public class AssetAssignSubscriptionLicenseValidationResult extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   public Asset[] assets;
   public License[] licenses;
}
