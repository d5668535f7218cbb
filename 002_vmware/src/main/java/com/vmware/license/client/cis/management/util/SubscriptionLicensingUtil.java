package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

/**
 * A utility class with methods that can help with implementing and determining if
 * Subscription Licensing is enabled.
 */
public class SubscriptionLicensingUtil {

   /**
    * Property key looked up in a license's info properties; paired with CLOUD_SUBSCRIPTION_VALUE
    * it marks subscription utilization.
    */
   public static final String CLOUD_SUBSCRIPTION_KEY = "cloudSubscription";
   /**
    * Matched with equals, so only the String "1" counts; a non-String value such as the Integer 1
    * does not match.
    */
   public static final String CLOUD_SUBSCRIPTION_VALUE = "1";

   /**
    * Checks whether Subscription Licensing feature switch is enabled
    *
    * @return True if the feature switch is enabled
    */
   public static boolean isSubscriptionLicensingEnabled() {
      /* When you implement this method to return true, ensure that
       * the following isSubscriptionLicense methods have actual implementation.
       */
      return false;
   }

   /**
    * Determines whether a License is a Subscription License (static method).
    *
    * @param license License to check.
    * @return True if it is a Subscription License
    */
   public static boolean isSubscriptionLicense(final License license) {
      // A null license throws NullPointerException here, unlike the utilization check below, which
      // returns false.
      return license.isSubscription();
   }

   /**
    * Determines whether a LicenseUtilization object is of a Subscription License type
    *
    * @param licenseUtilization LicenseUtilization object to check
    * @return True if it is Subscription License Utilization
    */
   public static boolean isSubscriptionLicenseUtilization(final LicenseUtilization licenseUtilization) {
      Boolean isSubscriptionLicenseUtilization = false;
      // Any null link in the chain (utilization, license, info, properties) yields false instead
      // of throwing.
      if (licenseUtilization != null && licenseUtilization.getLicense() != null
            && licenseUtilization.getLicense().getInfo() != null
            && licenseUtilization.getLicense().getInfo().getProperties() != null) {
         KeyAnyValue[] properties = licenseUtilization.getLicense().getInfo().getProperties();

         Object isSubscriptionLicenseUtilizationValue = ManagementUtil
               .getKeyAnyValuePropertyValue(CLOUD_SUBSCRIPTION_KEY, properties);
         // Constant on the left so a missing property, returned as null, gives false.
         isSubscriptionLicenseUtilization = (CLOUD_SUBSCRIPTION_VALUE.equals(isSubscriptionLicenseUtilizationValue));
      }

      return isSubscriptionLicenseUtilization;
   }

   /**
    * Determines whether a LicenseInfo object denotes a subscription license
    *
    * @param licenseInfo LicenseInfo object to check
    * @return True if it is a subscription license
    */
   public static boolean isSubscriptionLicenseInfo(final LicenseInfo licenseInfo) {
      // TODO: This needs to be revisited. Right now there is no way to identify a LicenseInfo object as subscription license
      return false;
   }
}
