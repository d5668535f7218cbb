/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.exception;

/**
 * The server could not be reached.
 */
public class ConnectionException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public ConnectionException(String message) {
      super(message);
   }
}
