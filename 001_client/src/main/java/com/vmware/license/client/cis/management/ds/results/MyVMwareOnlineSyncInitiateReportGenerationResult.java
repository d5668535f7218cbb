package com.vmware.license.client.cis.management.ds.results;

import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of initiateReportGeneration method which
 * starts asynchronous myVMware report generation task.
 */
@data
public class MyVMwareOnlineSyncInitiateReportGenerationResult
      extends  MyVMwareOnlineSyncResult {
   private static final long serialVersionUID = 1L;

   /**
    * The check-status and preview specs take this ID in their own reportGenerationTaskId field.
    */
   public String reportGenerationTaskId;
}
