package com.vmware.license.client.h5.notifications;

import com.vmware.license.client.cis.management.ds.License;

class LicensingNotificationUtil {
   static final long MILLISECONDS_PER_DAY      = 24 * 60 * 60 * 1000;
   private static final long MAX_WARNING_DAYS_REMAINING = 90;

   /**
    * @param license
    *           The license.
    * @return True, if the license is expiring soon. Otherwise, false.
    */
   static boolean isLicenseExpiring(final License license) {
      if (license != null
            && license.getExpirationTime() != null) {
         // An expired license yields -1, which is also at most 90, so it counts as expiring.
         return LicensingNotificationUtil.calculateLicensingRemainingDays(license
            .getExpirationTime()) <= MAX_WARNING_DAYS_REMAINING;
      }

      return false;
   }

   /**
    * Calculates the remaining days before license expiration, rounded to whole days. Returns -1 if the license
    * has already expired, and 1 if less than half a day remains.
    *
    * @param expirationTime
    *           milliseconds before expiration. Can be positive, 0 and negative (expired)
    * @return remaining days to expiration date.
    */
   static long calculateLicensingRemainingDays(final long expirationTime) {
      if (expirationTime <= 0) {
         return -1L;
      }

      // Fractional days are rounded to the nearest whole day, so 1.5 days (129,600,000 ms) gives 2
      // and 0.4 day gives 0.
      final long remainingDays = Math.round(expirationTime / (double) LicensingNotificationUtil.MILLISECONDS_PER_DAY);
      // A zero result means under half a day is left, which is shown as 1 so a live license never
      // reads 0 days.
      return remainingDays == 0L ? 1L : remainingDays;
   }
}
