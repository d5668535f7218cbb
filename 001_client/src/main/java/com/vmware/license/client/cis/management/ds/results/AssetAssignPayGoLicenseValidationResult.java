/*
 * Result of validating a pay-go license assignment to assets, exposing two public arrays, assets
 * and licenses, that callers fill and read directly.
 */
package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class AssetAssignPayGoLicenseValidationResult extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   public Asset[] assets;
   public License[] licenses;

}
