package com.vmware.license.myvmware.client.upgrade;

import com.vmware.license.myvmware.client.MyVMwareClientException;

import java.util.concurrent.TimeoutException;

/**
 * Client-side proxy that provides API access to the MyVMware license upgrade service
 */
public interface MyVMwareLicenseUpgradeClient {

   /**
    * Initiates a license upgrade eligibility check, for one or more license keys
    * provided. Returns a request id
    * 
    * @param licenseKeys License keys
    * @return A request id
    */
   String initiateLicenseUpgradeEligibilityCheck(String[] licenseKeys)
            throws MyVMwareClientException, TimeoutException;

   /**
    * Gets the eligibility check results for the initiated check
    * by the {@link #initiateLicenseUpgradeEligibilityCheck}
    * 
    * @param requestId A request id returned by {@link #initiateLicenseUpgradeEligibilityCheck}
    * @return An instance of {@link LicenseUpgradeEligibilityCheckResult}
    */
   LicenseUpgradeEligibilityCheckResult getLicenseUpgradeEligibilityCheckResult(String requestId)
            throws MyVMwareClientException, TimeoutException;

   /**
    * Upgrades the eligible license key indicated by the {@link #initiateLicenseUpgradeEligibilityCheck}
    * 
    * @param licenseKey A license key
    * @return An instance of {@link LicenseUpgradeResult}
    */
   LicenseUpgradeResult upgradeLicense(String licenseKey)
            throws MyVMwareClientException, TimeoutException;

   /**
    * Frees up any resources associated with this client object
    */
   void close();
}
