/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.debug;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Times a call and logs it when it took longer than a threshold.
 */
public class TimeMonitor {

   private static final Log _logger = LogFactory.getLog(TimeMonitor.class);

   private long _start;

   public void init() {
      _start = System.nanoTime();
   }

   public void logTimeIfExceeding(long thresholdInNanos, String operation, Class<?> type, Object target) {
      long elapsed = System.nanoTime() - _start;
      if (elapsed > thresholdInNanos) {
         _logger.warn(operation + " on " + type.getSimpleName() + " took " + elapsed / 1000000 + " ms");
      }
   }
}
