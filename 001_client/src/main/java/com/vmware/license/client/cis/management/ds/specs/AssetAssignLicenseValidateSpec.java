package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the assets and license information needed to
 * validate.
 */
@data
public class AssetAssignLicenseValidateSpec extends DataObjectImpl {
   /**
    * Declares no fields, so the request carries no input beyond its type.
    */
   private static final long serialVersionUID = 1L;
}
