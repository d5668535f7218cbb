package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object specifying a license to be assigned.
 */
@data
public class AssetAssignSubscriptionLicenseValidateSpec
   extends DataObjectImpl {
   /**
    * Declares no fields of its own, so instances carry no input.
    */
   private static final long serialVersionUID = 1L;
}
