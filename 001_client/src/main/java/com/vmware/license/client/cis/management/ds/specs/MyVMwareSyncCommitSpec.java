/*
 * Bundles a myVMware sync commit under one scope, with one array of licenses to create and one of
 * licenses to update, each entry carrying its own myVMware information.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing MyVMwareSync Commit specification input.
 */
@data
public class MyVMwareSyncCommitSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   public LicenseUiScope scope;
   public MyVMwareLicenseCreateSpec[] myVMwareLicenseCreateSpecs;
   public MyVMwareLicenseUpdateSpec[] myVMwareLicenseUpdateSpecs;
}
