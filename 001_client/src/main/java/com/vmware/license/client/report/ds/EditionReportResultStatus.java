/*
 * Outcome codes for an edition report; unlike the asset statuses, they include a threshold data
 * error.
 */
package com.vmware.license.client.report.ds;

public enum EditionReportResultStatus {
   OK,
   SESSION_ERROR,
   LS_NOT_AVAILABLE_ERROR,
   LS_NOT_AUTHENTICATED_ERROR,
   LS_NOT_AUTHORIZED_ERROR,
   USAGE_DATA_ERROR,
   THRESHOLD_DATA_ERROR,
   OTHER_ERROR;
}
