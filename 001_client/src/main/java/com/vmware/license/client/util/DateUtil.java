package com.vmware.license.client.util;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Date helpers for the usage reports and the usage data dump. All calendars and texts are in
 * UTC, so results do not depend on the server's time zone.
 */
public final class DateUtil {

   /** The UTC time zone. */
   private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

   /**
    * ISO-8601 date and time in UTC, with milliseconds, for example 2012-03-01T13:05:00.000Z. The
    * formatter is immutable, so it is safe to share between threads.
    */
   private static final DateTimeFormatter ISO_DATE_FORMAT =
         DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

   private DateUtil() {
   }

   /**
    * Creates a calendar in UTC set to the current time.
    *
    * @return a new UTC {@link Calendar}.
    */
   public static Calendar createUTCCalendar() {
      return Calendar.getInstance(UTC);
   }

   /**
    * Creates a calendar in UTC set to the given date.
    *
    * @param date [required] the date.
    * @return a new UTC {@link Calendar} holding the date.
    */
   public static Calendar createUTCCalendar(Date date) {
      Calendar calendar = createUTCCalendar();
      calendar.setTime(date);
      return calendar;
   }

   /**
    * Formats the date as ISO-8601 date and time in UTC, for example 2012-03-01T13:05:00.000Z.
    *
    * @param date [required] the date.
    * @return the formatted text.
    */
   public static String formatISODate(Date date) {
      return ISO_DATE_FORMAT.format(date.toInstant());
   }

   /**
    * Gets the start (00:00:00.000) of the day the date falls in. Days are taken in the time zone
    * of the given calendar, which is UTC for calendars made by {@link #createUTCCalendar()}.
    *
    * @param date [required] the date.
    * @param calendar [required] the calendar used for the computation. It is reused as scratch
    *           space: its time is changed by this call.
    * @return the start of the date's day.
    */
   public static Date getDayStart(Date date, Calendar calendar) {
      calendar.setTime(date);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      return calendar.getTime();
   }

   /**
    * Splits a period into consecutive chunks of the given length. Each chunk starts where the
    * previous one ends, the first starts at start and the last ends at end; only the last chunk
    * may be shorter than the interval. For example, 0 to 25 with interval 10 gives 0-10, 10-20
    * and 20-25. A period whose end is not after its start gives an empty list.
    *
    * @param start [required] the period start.
    * @param end [required] the period end.
    * @param interval [required] the chunk length in milliseconds; must be positive.
    * @return the chunks in time order.
    * @throws IllegalArgumentException if the interval is not positive.
    */
   public static List<Period> chunkPeriod(Date start, Date end, long interval) {
      if (interval <= 0) {
         throw new IllegalArgumentException("The chunk interval must be positive: " + interval);
      }
      List<Period> chunks = new ArrayList<Period>();
      long endTime = end.getTime();
      long chunkStart = start.getTime();
      while (chunkStart < endTime) {
         // Comparing the remaining time with the interval avoids overflowing chunkStart + interval.
         long chunkEnd = (endTime - chunkStart > interval) ? chunkStart + interval : endTime;
         chunks.add(new Period(new Date(chunkStart), new Date(chunkEnd)));
         chunkStart = chunkEnd;
      }
      return chunks;
   }

   /**
    * A period of time from start to end.
    */
   public static final class Period {

      /** The period start. */
      public final Date start;

      /** The period end. */
      public final Date end;

      /**
       * Constructor.
       *
       * @param start [required] the period start.
       * @param end [required] the period end.
       */
      Period(Date start, Date end) {
         this.start = start;
         this.end = end;
      }
   }
}
