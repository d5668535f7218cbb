package com.vmware.license.myvmware.client.upgrade.impl.rest;

import com.vmware.license.myvmware.client.rest.LinkedResource;

/**
 * Class that holds the REST service response for checking for license upgrade eligibility.
 */
public class CheckLicenseUpgradeEligibilityResponse extends LinkedResource {

   /**
    * The client reads only this field from the response. It identifies the job to poll.
    */
   private String _jobId;

   public String getJobId() {
      return _jobId;
   }

   public void setJobId(final String jobId) {
      _jobId = jobId;
   }
}
