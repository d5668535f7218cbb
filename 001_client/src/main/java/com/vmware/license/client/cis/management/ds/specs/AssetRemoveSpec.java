package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the assets being removed.
 */
@data
public class AssetRemoveSpec extends DataObjectImpl {
   /**
    * Fixed at 1; change it only if the serialized form changes incompatibly.
    */
   private static final long serialVersionUID = 1L;
   // Requires no input.
}
