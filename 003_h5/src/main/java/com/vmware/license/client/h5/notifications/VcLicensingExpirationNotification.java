/*
 * Records, for one named asset, what a license says about its expiry when the notification is
 * built: the subscription flag, the expiration timestamp, the formatted date and the whole days
 * left. The object offers only getters. The day count comes from
 * LicensingNotificationUtil.calculateLicensingRemainingDays, so an expired license shows -1 and a
 * license with under half a day left shows 1.
 */
package com.vmware.license.client.h5.notifications;

import com.vmware.license.client.cis.management.ds.License;

/**
 * Represents a general notification for vc licensing admin UI.
 */
public class VcLicensingExpirationNotification {

   private String name;
   private boolean subscription;
   private long licenseExpirationDate;
   private long licenseExpirationRemainingDays;
   private String licenseFormattedExpirationDate;

   /**
    * Instantiate the Notification.
    *
    * @param assetName
    *           The asset name.
    * @param license
    *           The license.
    */
   VcLicensingExpirationNotification(final String assetName, final License license) {
      this.name = assetName;
      // The license must be non-null, because it is dereferenced here before any check.
      this.subscription = license.isSubscription();
      // With no expiration date, licenseExpirationDate keeps its default of 0.
      if (license.getExpirationDate() != null) {
         this.licenseExpirationDate = license.getExpirationDate().getTime();
      }
      this.licenseFormattedExpirationDate = license.getFormattedExpirationDate();
      // Example: 36 hours left is 1.5 days, which rounds to 2.
      this.licenseExpirationRemainingDays = LicensingNotificationUtil
         .calculateLicensingRemainingDays(license.getExpirationTime());
   }

   public String getName() {
      return this.name;
   }

   public String getLicenseFormattedExpirationDate() {
      return this.licenseFormattedExpirationDate;
   }

   public long getLicenseExpirationRemainingDays() {
      return this.licenseExpirationRemainingDays;
   }

   public boolean isSubscription() {
      return this.subscription;
   }

   public long getLicenseExpirationDate() {
      return this.licenseExpirationDate;
   }
}
