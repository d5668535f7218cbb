package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * Check myVMware report generation status spec.
 *
 */
@data
public class MyVMwareOnlineSyncCheckReportGenerationStatusSpec
   extends MyVMwareOnlineSyncSpec {

   /**
    * reportGenerationTaskId is the value returned in
    * MyVMwareOnlineSyncInitiateReportGenerationResult.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Identifier of the report generation task.
    */
   public String reportGenerationTaskId;
}
