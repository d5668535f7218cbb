/*
 * Pairs the raw bytes of a myVMware licenses file with the target scope as the input for a sync
 * preview.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object describing myVMware sync preview spec input.
 */
@data
public class MyVMwareSyncPreviewSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   public byte[] myVMwareFileContent;
   public LicenseUiScope scope;
}
