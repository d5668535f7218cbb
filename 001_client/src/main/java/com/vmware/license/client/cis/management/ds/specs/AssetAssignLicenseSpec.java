package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;

/**
 * Data object specifying a license to be assigned.
 */
@data
public class AssetAssignLicenseSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * A reference to an existing license, not a serial key.
    */
   public URI licenseRef;
}
