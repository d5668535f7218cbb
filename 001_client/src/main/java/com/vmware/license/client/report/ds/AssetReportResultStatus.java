/*
 * Outcome codes for an asset report: OK, or the kind of error encountered.
 */
package com.vmware.license.client.report.ds;

public enum AssetReportResultStatus {
   OK,
   SESSION_ERROR,
   LS_NOT_AVAILABLE_ERROR,
   LS_NOT_AUTHENTICATED_ERROR,
   LS_NOT_AUTHORIZED_ERROR,
   USAGE_DATA_ERROR,
   OTHER_ERROR;
}
