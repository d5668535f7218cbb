package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

/**
 * Status shared by Report Service.
 */
@data
public enum LicenseServiceStatus {
   OK,
   /**
    * Connection failures to the VC and to the license service are kept apart.
    */
   VC_CONNECTION_FAILURE,
   LS_NOT_INSTALLED,
   LS_CONNECTION_FAILURE;
}
