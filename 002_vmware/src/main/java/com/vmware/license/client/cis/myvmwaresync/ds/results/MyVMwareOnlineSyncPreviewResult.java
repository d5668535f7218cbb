package com.vmware.license.client.cis.myvmwaresync.ds.results;

import com.vmware.vise.core.model.data;

/**
 * My VMware online sync preview result.
 *
 */
@data
public class MyVMwareOnlineSyncPreviewResult
   extends MyVMwareOnlineSyncResult {

   /**
    * syncPreviewResult stays null unless the preview fills it in.
    */
   private static final long serialVersionUID = 1L;

   /**
    * More details about preview result.
    */
   public MyVMwareSyncPreviewResult syncPreviewResult;
}
