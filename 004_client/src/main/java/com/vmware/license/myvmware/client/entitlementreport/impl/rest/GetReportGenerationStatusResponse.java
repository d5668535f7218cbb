/*
 * Holds the status string of a report generation job, plus any links inherited from
 * LinkedResource.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl.rest;

import com.vmware.license.myvmware.client.rest.LinkedResource;

public class GetReportGenerationStatusResponse extends LinkedResource {
    private String _jobStatus;

    public String getJobStatus() {
        return _jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        _jobStatus = jobStatus;
    }
}
