/*
 * Maps license service failures to a localized message. The exception path and the SOAP-fault path
 * both pass through one helper, while return values pass through unchanged.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.ext.InvocationContext;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;

public class LocalizationLsResultInterceptorImpl
   implements ResultInterceptor {

   @Override
   public Exception handleException(Exception exc, InvocationContext ctx) {
      return getLocalizedException(exc);
   }

   @Override
   public Object handleReturnVal(Object returnVal, InvocationContext ctx) {
      return returnVal;
   }

   @Override
   public Exception handleSoapFault(Exception soapFaultEx, InvocationContext ctx) {
      return getLocalizedException(soapFaultEx);
   }
   
   private Exception getLocalizedException(Exception e) {
      Exception ex = e;
      // Status-code and connection failures become a new RuntimeException carrying the localized
      // "error.lsNotRunning" text, and the original is not attached as its cause. Any other
      // exception is returned as given.
      if (e instanceof UnexpectedStatusCodeException
         || e instanceof ConnectionException) {
         ex = new RuntimeException(
                           ManagementUtil.getLocalizedString("error.lsNotRunning"));
      }
      return ex;
   }
}
