/*
 * Warns when a license service call runs longer than 30 seconds. beginInvocation stores the start
 * time in the invocation context under a fixed key, and completeInvocation reads it back. Begin
 * must therefore run first on the same context, or nothing is logged.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.vim.vmomi.client.ext.InvocationContext;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Interceptor that logs the LS invocation calls.
 *
 *
 */
public class LoggingLsInvocationInterceptorImpl implements InvocationInterceptor {

   private static final String CONTEXT_KEY_CALL_START_DATE = "callStartDate";
   private static final long LS_CALL_LOG_THRESHOLD_IN_MILLIS = TimeUnit.SECONDS.toMillis(30L);

   private final Log _logger = LogFactory.getLog(LoggingLsInvocationInterceptorImpl.class);

   @Override
   public void beginInvocation(InvocationContext context) {
      Date callStartDate = new Date();
      context.putInvocationContextObject(CONTEXT_KEY_CALL_START_DATE, callStartDate);
   }

   @Override
   public void completeInvocation(InvocationContext context, boolean completed) {
      Object callStart = context.getInvocationContextObject(CONTEXT_KEY_CALL_START_DATE);
      // A missing or non-Date value means no start time was recorded, so timing is skipped instead
      // of failing on the cast.
      if (!(callStart instanceof Date)) {
         return;
      }

      Date callStartDate = (Date) callStart;
      Date callEndDate = new Date();

      // The comparison is strict, so a call of exactly 30000 ms is not logged and one of 30001 ms
      // is. The completed flag is not consulted, so failed calls are timed too.
      if (callEndDate.getTime() - callStartDate.getTime() > LS_CALL_LOG_THRESHOLD_IN_MILLIS) {
         _logger.warn("LS call exceeded 30 second threshold.");
      }
   }
}
