/*
 * Times each license service invocation. beginInvocation stores the start Date in the invocation
 * context under a fixed key, and completeInvocation reads it back, computes the elapsed
 * milliseconds and logs a warning when the call took longer than 30 seconds. Both calls must use
 * the same context, in that order.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.vim.vmomi.client.ext.InvocationContext;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoggingLsInvocationInterceptorImpl
   implements InvocationInterceptor {
   
   private static final String CONTEXT_KEY_CALL_START_DATE = "callStartDate";

   private static final long LS_CALL_LOG_THRESHOLD_IN_MILLIS = 
         TimeUnit.SECONDS.toMillis(30);
   
   // logger
   private final Log _logger = 
         LogFactory.getLog(LoggingLsInvocationInterceptorImpl.class);

   @Override
   public void beginInvocation(InvocationContext ctx) {
      Date currentDate = new Date();
      //put current date into the context 
      ctx.putInvocationContextObject(CONTEXT_KEY_CALL_START_DATE, currentDate);
   }

   @Override
   public void completeInvocation(InvocationContext ctx, boolean successful) {
      //get startCalldate from the context
      Object callStartDateObj = 
            ctx.getInvocationContextObject(CONTEXT_KEY_CALL_START_DATE);
      
      Date callStartDate = null;
      // If no Date is stored under the key, for example because beginInvocation never ran for this
      // context, nothing is measured or logged.
      if (callStartDateObj instanceof Date) {
         callStartDate = (Date)callStartDateObj;
      } else {
         //this should never occur since start date is set in #beginInvocation
         return;
      }
      
      //get current date
      Date currentDate = new Date();
      
      //calculate duration of the call
      long duration = currentDate.getTime() - callStartDate.getTime();
      
      // The test is strictly greater, so 30000 ms is not logged and 30001 ms is; the successful
      // flag plays no part.
      if (duration > LS_CALL_LOG_THRESHOLD_IN_MILLIS) {
         _logger.warn("LS call exceeded 30 second threshold.");
      }
   }
}
