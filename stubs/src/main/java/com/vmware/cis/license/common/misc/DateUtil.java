/*
 * Stand-in for the licence service's common library (not served by any registry): UTC calendars
 * and ISO dates.
 */
package com.vmware.cis.license.common.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

   private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

   /**
    * @return a UTC calendar set to the given date
    */
   public static Calendar createUTCCalendar(Date date) {
      Calendar calendar = Calendar.getInstance(UTC);
      calendar.setTime(date);
      return calendar;
   }

   /**
    * @return the UTC day of the date as yyyy-MM-dd
    */
   public static String formatISODateShort(Date date) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      format.setTimeZone(UTC);
      return format.format(date);
   }

   public static boolean isCalendarInTheFuture(Calendar calendar) {
      return calendar.getTimeInMillis() > System.currentTimeMillis();
   }
}
