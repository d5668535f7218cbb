package com.vmware.license.client.cis.management.ds.results;

/**
 * Data object representing the result of checkReportGenerationStatus rpc
 * method.
 */
public class MyVMwareOnlineSyncCheckReportGenerationStatusResult
      extends MyVMwareOnlineSyncResult {
   private static final long serialVersionUID = 1L;

   /**
    * Defaults to false, so an unset status reads as not generated.
    */
   public boolean isReportGenerated;
}
