package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the assets list being removed and licenses being
 * unassigned.
 */
@data
public class LicensesRemoveSpec extends DataObjectImpl {
   /**
    * No fields are declared, so nothing beyond the type is sent.
    */
   private static final long serialVersionUID = 1L;
   // Requires no input.
}
