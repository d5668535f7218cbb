package com.vmware.license.client.cis.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility methods for working with {@link Date}s and {@link Calendar}s.
 */
public class DateUtil {
   private static final long MS_IN_MINUTE = 60 * 1000L;
   private static final long MS_IN_HOUR = 60 * MS_IN_MINUTE;
   private static final String UTC_TIME_ZONE_ID = "UTC";

   /**
    * Creates a {@link Calendar} in UTC time zone from a provided {@link Date} by using a
    * {@link GregorianCalendar}.
    *
    * @param date
    *           a {@link Date} to be represented by the {@link Calendar}
    *
    * @return a {@link Calendar} in UTC time zone
    */
   public static Calendar createUTCCalendar(Date date) {
      // Locale.US fixes calendar week rules regardless of the server's default locale.
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(UTC_TIME_ZONE_ID), Locale.US);
      calendar.setTime(date);
      return calendar;
   }

   /**
    * Creates a {@link Calendar} with UTC time zone by using a given object.
    *
    * @param object
    *           could be a {@link Calendar}, a {@link Date} or a {@link Long}s (time elapsed since
    *           1970). In the latter cases, the returned {@link Calendar} will be in UTC time zone.
    *
    * @return a {@link Calendar} with UTC time zone.
    */
   public static Calendar getCalendar(Object object) {
      Calendar result = null;

      if (object == null) {
         return result;
      }

      // An existing Calendar is returned as is, keeping its own time zone; only Date and Long
      // inputs become UTC calendars.
      if (Calendar.class.isInstance(object)) {
         result = (Calendar) object;
      } else if (Date.class.isInstance(object)) {
         result = createUTCCalendar((Date) object);
      } else if (Long.class.isInstance(object)) {
         // The Long is read as milliseconds since 1970.
         result = createUTCCalendar(new Date(((Long) object).longValue()));
      } else {
         // Other number types, such as Integer, also end up here.
         throw new IllegalArgumentException(
               "The object parameter is of type not supported by this method");
      }

      return result;
   }

   /**
    * Gets a {@link Date} representing a given {@link Calendar}.
    *
    * @param cal
    *           the calendar to convert. Could be <code> null </code>.
    * @return the corresponding {@link Date} or <code> null </code> if cal is <code> null </code>.
    */
   public static Date getDate(Calendar cal) {
      if (cal == null) {
         return null;
      }

      return cal.getTime();
   }

   /**
    * Gets remaining elapsed time in milliseconds from the hours and minutes specified by the given
    * parameters.
    *
    * @param hoursRemaining
    *           the remaining hours to represent in milliseconds. Could be <code> null </code>.
    * @param minutesRemaining
    *           the remaining minutes to represent in milliseconds. Could be <code> null </code>.
    *
    * @return a {@code Long} representing the elapsed time in milliseconds or <code> null </code> in
    *         case both parameters are <code> null </code>.
    */
   public static Long getTimeInMillis(Number hoursRemaining, Number minutesRemaining) {
      if (hoursRemaining == null && minutesRemaining == null) {
         return null;
      }

      // A null part counts as zero: hours 2 with minutes null gives 7,200,000 ms.
      long availableHours = hoursRemaining != null ? hoursRemaining.longValue() : 0;
      long availableMinutes = minutesRemaining != null ? minutesRemaining.longValue() : 0;

      // Example: 1 hour 30 minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms. Negative inputs
      // give a negative result.
      return (availableHours * MS_IN_HOUR + availableMinutes * MS_IN_MINUTE);
   }

   /**
    * Calculates remaining time before provided beforeTime Calendar reaches provided afterTime.
    *
    * @param beforeTime
    *           a Calendar representing the earlier point in time. If <code> null </code>, the
    *           current time is used.
    * @param afterTime
    *           a Calendar representing the later point in time.
    * @return a {@linkplain Long} representing the elapsed time in milliseconds before the
    *         beforeTime Calendar reaches afterTime. Returns <code> null </code> if afterTime equals
    *         null.
    */
   public static Long getRemainingTimeInMillis(Calendar beforeTime, Calendar afterTime) {
      if (afterTime == null) {
         return null;
      } else if (beforeTime == null) {
         // Measured from the current time, so the result is negative once afterTime has passed.
         return (afterTime.getTimeInMillis() - new Date().getTime());
      }

      // Negative when beforeTime is later than afterTime.
      return (afterTime.getTimeInMillis() - beforeTime.getTimeInMillis());
   }
}
