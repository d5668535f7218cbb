/*
 * Recognizes subscription licenses and converts subscription license info from the license service
 * binding into UI objects for the entitlement account, the service and the subscription. Every
 * check goes through isSubscriptionLicensingEnabled, which returns a constant false. As a result,
 * isSubscriptionLicense, isSubscriptionLicenseInfo and isSubscriptionLicenseUtilization always
 * return false, buildSubscriptionLicenseInfo always returns null, and the preview builder throws
 * for any non-empty array. The private builders copy the entitlement account's number and name and
 * the subscription service's id and properties; the two public builders then assemble those parts.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.SubscriptionEntitlementAccount;
import com.vmware.license.client.cis.management.ds.SubscriptionInfo;
import com.vmware.license.client.cis.management.ds.SubscriptionService;
import com.vmware.license.client.cis.management.ds.results.AddSubscriptionLicensePreviewResult;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.SubscriptionLicenseInfo;

/**
 * This class is only used by subscription licensing.
 * DO NOT use it in normal licensing.
 */
public class SubscriptionLicensingUtil {

   /**
    * If it's subscription licensing activated.
    */
   public static boolean isSubscriptionLicensingEnabled() {
      return false;
   }

   /**
    * A license counts as a subscription license only when the feature flag is on and the license
    * carries subscription info; a null license gives false.
    */
   public static boolean isSubscriptionLicense(License license) {
      if (license == null || !isSubscriptionLicensingEnabled()) {
         return false;
      }

      return license.getSubscriptionInfo() != null;
   }

   /**
    * All infos are checked before any conversion, so an array with one non-subscription entry
    * fails without producing partial results. An empty array yields a result whose subscriptions
    * array is empty.
    */
   public static AddSubscriptionLicensePreviewResult buildAddSubscriptionLicensePreviewResult(
         LicenseInfo[] licenseInfos) {
      for (LicenseInfo info : licenseInfos) {
         if (!isSubscriptionLicenseInfo(info)) {
            throw new IllegalArgumentException(
                  "The runtime type of the provided license infos is not SubscriptionLicenseInfo.");
         }
      }

      AddSubscriptionLicensePreviewResult result = new AddSubscriptionLicensePreviewResult();
      // Each output element sits at the same index as its source info, so subscriptions[i]
      // describes licenseInfos[i].
      SubscriptionInfo[] subscriptions = new SubscriptionInfo[licenseInfos.length];

      for (int i = 0; i < licenseInfos.length; i++) {
         SubscriptionLicenseInfo subLicenseInfo = (SubscriptionLicenseInfo) licenseInfos[i];
         SubscriptionEntitlementAccount subAccountInfo =
               buildSubscriptionEntitlementAccount(subLicenseInfo);
         SubscriptionService subServiceInfo = buildSubscriptionService(subLicenseInfo);

         subscriptions[i] = buildSubscriptionInfo(subAccountInfo, subServiceInfo);
      }

      result.subscriptions = subscriptions;
      return result;
   }

   /**
    * Unlike the preview builder, this returns null instead of throwing when the info is not a
    * subscription license info. The result carries the user name plus the entitlement account and
    * the service.
    */
   public static com.vmware.license.client.cis.management.ds.SubscriptionLicenseInfo buildSubscriptionLicenseInfo(
         LicenseInfo serviceLicenseInfo) {
      if (!isSubscriptionLicenseInfo(serviceLicenseInfo)) {
         return null;
      }

      SubscriptionLicenseInfo subLicenseInfo = (SubscriptionLicenseInfo) serviceLicenseInfo;
      SubscriptionEntitlementAccount subAccountInfo =
            buildSubscriptionEntitlementAccount(subLicenseInfo);
      SubscriptionService subServiceInfo = buildSubscriptionService(subLicenseInfo);

      com.vmware.license.client.cis.management.ds.SubscriptionLicenseInfo result =
            new com.vmware.license.client.cis.management.ds.SubscriptionLicenseInfo();
      result.setUserName(subLicenseInfo.getUsername());
      result.setEntitlementAccount(subAccountInfo);
      result.setService(subServiceInfo);

      return result;
   }

   public static boolean isSubscriptionLicenseUtilization(
         LicenseUtilization licenseUtilization) {
      // Only the utilization itself is null-checked here; its license info is then tested through
      // isSubscriptionLicenseInfo.
      if (licenseUtilization == null) {
         return false;
      }
      return isSubscriptionLicenseInfo(licenseUtilization.getLicense().getInfo());
   }

   public static boolean isSubscriptionLicenseInfo(LicenseInfo serviceLicenseInfo) {
      // Because the type test is instanceof, a null info gives false, just as any other
      // LicenseInfo subtype does.
      return isSubscriptionLicensingEnabled()
            && serviceLicenseInfo instanceof SubscriptionLicenseInfo;
   }

   /**
    * Copies the id and properties from the nested subscription service info into a new UI object.
    */
   private static SubscriptionService buildSubscriptionService(
         SubscriptionLicenseInfo serviceSubscriptionLicenseInfo) {
      SubscriptionService uiServiceInfo = new SubscriptionService();
      uiServiceInfo.setServiceId(serviceSubscriptionLicenseInfo.getSubscriptionServiceInfo()
            .getId());
      uiServiceInfo.setProperties(serviceSubscriptionLicenseInfo.getSubscriptionServiceInfo()
            .getProperties());
      return uiServiceInfo;
   }

   /**
    * Copies the number and name from the nested entitlement account info into a new UI object.
    */
   private static SubscriptionEntitlementAccount buildSubscriptionEntitlementAccount(
         SubscriptionLicenseInfo serviceSubscriptionLicenseInfo) {
      SubscriptionEntitlementAccount uiSubAccountInfo = new SubscriptionEntitlementAccount();
      uiSubAccountInfo.setNumber(serviceSubscriptionLicenseInfo.getEntitlementAccountInfo()
            .getNumber());
      uiSubAccountInfo.setName(serviceSubscriptionLicenseInfo.getEntitlementAccountInfo()
            .getName());
      return uiSubAccountInfo;
   }

   private static SubscriptionInfo buildSubscriptionInfo(
         SubscriptionEntitlementAccount subAccountInfo, SubscriptionService subServiceInfo) {
      SubscriptionInfo subInfo = new SubscriptionInfo();
      subInfo.entitlementAccount = subAccountInfo;
      subInfo.service = subServiceInfo;

      return subInfo;
   }
}
