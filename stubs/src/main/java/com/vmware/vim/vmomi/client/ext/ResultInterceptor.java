/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.ext;

/**
 * May replace the result, the exception or the fault of a remote method.
 */
public interface ResultInterceptor {

   Exception handleException(Exception ex, InvocationContext context);

   Object handleReturnVal(Object returnVal, InvocationContext context);

   Exception handleSoapFault(Exception ex, InvocationContext context);
}
