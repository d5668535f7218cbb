/*
 * Outcome codes for an export, separating tampered usage or asset property data from other errors
 * with that data.
 */
package com.vmware.license.client.report.ds;

public enum ExportReportResultStatus {
   OK,
   SESSION_ERROR,
   LS_NOT_AVAILABLE_ERROR,
   LS_NOT_AUTHENTICATED_ERROR,
   LS_NOT_AUTHORIZED_ERROR,
   USAGE_DATA_TAMPERED_ERROR,
   USAGE_DATA_ERROR,
   ASSET_PROPERTY_DATA_TAMPERED_ERROR,
   ASSET_PROPERTY_DATA_ERROR,
   OTHER_ERROR;
}
