package com.vmware.license.client.cis.util;

public class MathUtil {

   private final static int PERCENTAGE_PRECISION = 2;

   /**
    * Calculates percentage given a value and total as inputs.
    *
    * @param value
    *           a {@link Number} representing the value used to calculate the percentage.
    * @param total
    *           a {@link Number} representing the total value.
    *
    * @return a {@link Double} representing the percentage value, or <code> null </code> if any of
    *         the parameters is null or <code> total </code>.longValue() is 0
    */
   public static Double calculatePercentage(Number value, Number total) {
      // The zero check uses longValue, so a total of 0.4 truncates to 0 and returns null.
      if (total == null || value == null || total.longValue() == 0) {
         return null;
      }

      if (value.doubleValue() == 0) {
         return 0.0;
      }

      // Example: 1 of 3 gives 33.333..., rounded to 33.33.
      double percentage = (value.doubleValue() / total.doubleValue()) * 100.0;
      return roundNumber(percentage, PERCENTAGE_PRECISION);
   }

   private static Double roundNumber(double value, int precision) {
      int divider = (int) Math.pow(10, precision);
      // Example: 66.666... times 100 is 6666.67, rounded to 6667, divided back to 66.67.
      double result = (double) Math.round(value * divider) / divider;
      return result;
   }

}
