/*
 * Carries four HTTP timeouts in milliseconds for the license upgrade client. Three request
 * timeouts are named after the eligibility check, the eligibility status query and the upgrade,
 * and the fourth is a connection timeout. Values are stored as given with no range checks, and
 * createDefaultHttpConfig supplies a ready-made set.
 */
package com.vmware.license.myvmware.client.upgrade;

/**
 * HTTP timeout settings for {@link MyVMwareLicenseUpgradeClient} 
 */
public class MyVMwareLicenseUpgradeClientHttpConfig {

   private final int _timeoutCheckLicenseUpgradeEligibilityInMs;
   private final int _timeoutCheckLicenseUpgradeEligibilityStatusInMs;
   private final int _timeoutUpgradeLicenseInMs;
   private final int _connectTimeoutInMs;

   public MyVMwareLicenseUpgradeClientHttpConfig(int timeoutCheckLicenseUpgradeEligibilityInMs,
                                                 int timeoutCheckLicenseUpgradeEligibilityStatusInMs,
                                                 int timeoutUpgradeLicenseInMs,
                                                 int connectTimeoutInMs)
   {
      _timeoutCheckLicenseUpgradeEligibilityInMs = timeoutCheckLicenseUpgradeEligibilityInMs;
      _timeoutCheckLicenseUpgradeEligibilityStatusInMs =
         timeoutCheckLicenseUpgradeEligibilityStatusInMs;
      _timeoutUpgradeLicenseInMs = timeoutUpgradeLicenseInMs;
      _connectTimeoutInMs = connectTimeoutInMs;
   }

   public int getTimeoutCheckLicenseUpgradeEligibilityInMs() {
      return _timeoutCheckLicenseUpgradeEligibilityInMs;
   }

   public int getTimeoutCheckLicenseUpgradeEligibilityStatusInMs() {
      return _timeoutCheckLicenseUpgradeEligibilityStatusInMs;
   }

   public int getTimeoutUpgradeLicenseInMs() {
      return _timeoutUpgradeLicenseInMs;
   }

   public int getConnectTimeoutInMs() {
      return _connectTimeoutInMs;
   }

   /**
    * Creates a default HTTP timeout settings
    */
   public static MyVMwareLicenseUpgradeClientHttpConfig createDefaultHttpConfig() {
      // The defaults are 11 seconds each for the eligibility check and the status query, 198
      // seconds for the upgrade and 20 seconds to connect. The arguments are positional, so their
      // order must match the constructor's parameters.
      return new MyVMwareLicenseUpgradeClientHttpConfig(
          11000, // TimeoutCheckLicenseUpgradeEligibility,
          11000, // TimeoutCheckLicenseUpgradeEligibilityStatus,
         198000, // TimeoutUpgradeLicense,
          20000); // ConnectTimeout
   }
}
