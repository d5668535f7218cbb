package com.vmware.license.myvmware.client.upgrade.impl.rest;

/**
 * Class that holds the REST service response for checking the status of license upgrade eligibility check job.
 */
public class CheckLicenseUpgradeEligibilityStatusResponse {

   /**
    * Read by the client only when the status is COMPLETED. It stays unused while the job is
    * IN-PROGRESS.
    */
   private String[] _eligibleKeys;
   /**
    * Compared case-insensitively against IN-PROGRESS and COMPLETED. Any other value, including
    * null, makes the client throw.
    */
   private String _status;

   public String[] getEligibleKeys() {
      return _eligibleKeys;
   }

   public void setEligibleKeys(final String[] eligibleKeys) {
      _eligibleKeys = eligibleKeys;
   }

   public String getStatus() {
      return _status;
   }

   public void setStatus(final String status) {
      _status = status;
   }
}
