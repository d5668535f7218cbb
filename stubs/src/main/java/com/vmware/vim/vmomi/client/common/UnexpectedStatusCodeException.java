/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.common;

/**
 * The server answered with an HTTP status that no VMODL response has.
 */
public class UnexpectedStatusCodeException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public UnexpectedStatusCodeException(String message) {
      super(message);
   }
}
