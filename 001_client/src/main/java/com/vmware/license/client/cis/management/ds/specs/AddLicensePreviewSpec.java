package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the target scope, license serial keys and extra data
 * needed to add a preview license.
 */
@data
public class AddLicensePreviewSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   public LicenseUiScope scope;
   /**
    * Several serial keys can go in one request; AssignLicensePreviewSpec extends this with the
    * target assets.
    */
   public String[] serialKeys;
}
