/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.ext;

/**
 * Called before and after every invocation of a client's remote method.
 */
public interface InvocationInterceptor {

   void beginInvocation(InvocationContext context);

   void completeInvocation(InvocationContext context, boolean completed);
}
