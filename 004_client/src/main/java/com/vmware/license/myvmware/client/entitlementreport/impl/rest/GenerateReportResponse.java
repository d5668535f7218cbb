/*
 * Holds the job id returned when report generation starts, plus any links inherited from
 * LinkedResource.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl.rest;

import com.vmware.license.myvmware.client.rest.LinkedResource;

public class GenerateReportResponse extends LinkedResource {
    private String _reportJobId;

    public String getReportJobId() {
        return _reportJobId;
    }

    public void setReportJobId(String reportJobId) {
        _reportJobId = reportJobId;
    }
}
