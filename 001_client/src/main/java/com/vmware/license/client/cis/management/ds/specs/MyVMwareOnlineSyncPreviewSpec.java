package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the reportGenerationTaskId that is generated
 * previously and the current scope - generatePreview rpc method specification.
 */
@data
public class MyVMwareOnlineSyncPreviewSpec
      extends  MyVMwareOnlineSyncSpec {
   private static final long serialVersionUID = 1L;

   /**
    * Task ID from an earlier report generation; scope says where the preview applies.
    */
   public String reportGenerationTaskId;
   public LicenseUiScope scope;
}
