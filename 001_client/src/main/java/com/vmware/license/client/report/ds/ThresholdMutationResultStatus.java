package com.vmware.license.client.report.ds;

/**
 * Result status of a License Report threshold mutation.
 * 
 */
public enum ThresholdMutationResultStatus {
   /**
    * Set as OperationResult.result by LicenseReportMutationProvider for each threshold mutation.
    */
   OK,
   SESSION_ERROR,
   LS_NOT_AVAILABLE_ERROR,
   LS_NOT_AUTHENTICATED_ERROR,
   LS_NOT_AUTHORIZED_ERROR,
   UPDATE_ERROR,
   OTHER_ERROR
}
