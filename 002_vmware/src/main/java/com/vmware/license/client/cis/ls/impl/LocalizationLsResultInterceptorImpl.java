package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.ext.InvocationContext;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;

/**
 * License service invocation result interceptor that provides localized exception messages for
 * exceptions during invocation of license service.
 *
 */
public class LocalizationLsResultInterceptorImpl implements ResultInterceptor {

   /**
    * SOAP faults and other exceptions get the same mapping.
    */
   public Exception handleException(Exception ex, InvocationContext context) {
      Exception result = getLocalizedException(ex);
      return result;
   }

   public Object handleReturnVal(Object returnVal, InvocationContext context) {
      // Since we are only interested in exceptions that occurs during
      // invocation on Ls service, we don't need to perform interception
      // on return value.
      return returnVal;
   }

   public Exception handleSoapFault(Exception ex, InvocationContext context) {
      Exception result = getLocalizedException(ex);
      return result;
   }

   /**
    * Get the localized exception from the given exception.
    *
    * @param ex
    *           the input exception.
    * @return the localized exception.
    */
   private Exception getLocalizedException(Exception ex) {
      // Only UnexpectedStatusCodeException and ConnectionException are replaced by the localized
      // RuntimeException. The original is not attached as a cause. Every other exception is
      // returned unchanged.
      Exception result = ex;

      // Handle exception when server is down.
      if ((ex instanceof UnexpectedStatusCodeException || ex instanceof ConnectionException)) {
         result = new RuntimeException(ManagementUtil.getLocalizedString("error.lsNotRunning"));
      }
      return result;
   }

}
