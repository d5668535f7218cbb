package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * Data object representing the taskId of the task we want to check -
 * checkReportGenerationStatus rpc method.
 */
@data
public class MyVMwareOnlineSyncCheckReportGenerationStatusSpec
      extends  MyVMwareOnlineSyncSpec {
   private static final long serialVersionUID = 1L;

   /**
    * Matches the reportGenerationTaskId of the initiate result; the base class adds the
    * authentication info.
    */
   public String reportGenerationTaskId;
}
