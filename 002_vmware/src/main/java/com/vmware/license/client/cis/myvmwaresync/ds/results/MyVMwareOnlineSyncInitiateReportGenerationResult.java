package com.vmware.license.client.cis.myvmwaresync.ds.results;

import com.vmware.vise.core.model.data;

/**
 * My VMware initiate report generation result.
 *
 */
@data
public class MyVMwareOnlineSyncInitiateReportGenerationResult
   extends MyVMwareOnlineSyncResult {

   /**
    * This reportGenerationTaskId is what the check-status and preview specs carry back.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Identifier of the task that can be used to check the report generation status.
    */
   public String reportGenerationTaskId;
}
