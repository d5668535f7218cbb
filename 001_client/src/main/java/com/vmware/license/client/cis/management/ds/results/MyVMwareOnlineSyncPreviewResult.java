package com.vmware.license.client.cis.management.ds.results;

import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of generate MyVMwarePreview rpc method.
 */
@data
public class MyVMwareOnlineSyncPreviewResult
      extends  MyVMwareOnlineSyncResult {
   private static final long serialVersionUID = 1L;

   /**
    * Reuses MyVMwareSyncPreviewResult, so the licenses and both reports arrive nested here.
    */
   public MyVMwareSyncPreviewResult syncPreviewResult;
}
