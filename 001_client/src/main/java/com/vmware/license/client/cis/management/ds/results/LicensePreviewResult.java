package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of all data about the product license.
 */
@data
public class LicensePreviewResult extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Holds a single license; AssignLicensePreviewResult extends this with its own flag.
    */
   public License license;
}
