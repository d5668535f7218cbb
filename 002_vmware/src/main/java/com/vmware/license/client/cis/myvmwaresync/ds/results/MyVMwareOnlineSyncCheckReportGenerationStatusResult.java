package com.vmware.license.client.cis.myvmwaresync.ds.results;

/**
 * Check of the myVMware report generation status result.
 *
 */
public class MyVMwareOnlineSyncCheckReportGenerationStatusResult
   extends MyVMwareOnlineSyncResult {

   /**
    * isReportGenerated defaults to false, so an unset result reads as not yet generated.
    */
   private static final long serialVersionUID = 1L;

   /**
    * True if myVMware report was generated and false otherwise.
    */
   public boolean isReportGenerated;
}
