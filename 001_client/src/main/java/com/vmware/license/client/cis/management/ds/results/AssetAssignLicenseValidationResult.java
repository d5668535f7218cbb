package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedUsages;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedFeatures;
import com.vmware.license.client.cis.management.ds.LicenseAssignInfo;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;
import com.vmware.vise.core.model.optional;

import java.net.URI;

/**
 * Data object representing the result of validation between the assets and the
 * license.
 */
@data
public class AssetAssignLicenseValidationResult extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * The array fields have no initializer and stay null until the validation fills them in.
    */
   public Asset[] assets;
   public LicenseAssignInfo[] licensesAssignInfos;
   public AssignLicenseAggregatedUsages aggregatedUsages;
   public AssignLicenseUnsupportedFeatures unsupportedFeatures;
   /**
    * A primitive boolean, so it reads false when never set; false cannot be told apart from unset.
    */
   public boolean isAssetDlfVersionSupported;

   /**
    * The license reference. It is present when the input license is assigned to
    * asset(s) on another vCenter server. The result should be used to pass to a
    * remote call in order to retrieve the license's information from this
    * remote vCenter server.
    */
   @optional
   public URI licenseFromAnotherVcRef;
}
