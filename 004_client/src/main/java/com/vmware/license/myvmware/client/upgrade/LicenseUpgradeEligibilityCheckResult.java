package com.vmware.license.myvmware.client.upgrade;

/**
 * The eligibility check results for one or more license keys,
 * provided in {@link MyVMwareLicenseUpgradeClient#initiateLicenseUpgradeEligibilityCheck}
 */
public class LicenseUpgradeEligibilityCheckResult {

   private boolean _isLicenseUpgradeEligibilityCheckComplete;
   private String[] _eligibleKeys;

   /**
    * The getter contract expects eligibleKeys to be null while the check is incomplete, but the
    * constructor does not enforce this.
    */
   public LicenseUpgradeEligibilityCheckResult(boolean isLicenseUpgradeEligibilityCheckComplete,
                                               String[] eligibleKeys)
   {
      _isLicenseUpgradeEligibilityCheckComplete = isLicenseUpgradeEligibilityCheckComplete;
      _eligibleKeys = eligibleKeys;
   }

   /**
    * @return true if the eligibility check server-side processing is complete,
    * false otherwise
    */
   public boolean isLicenseUpgradeEligibilityCheckComplete() {
      return _isLicenseUpgradeEligibilityCheckComplete;
   }

   /**
    * @return Array of eligible keys if the eligibility check
    * server-side process is complete, null otherwise
    */
   public String[] getEligibleKeys() {
      return _eligibleKeys;
   }
}
