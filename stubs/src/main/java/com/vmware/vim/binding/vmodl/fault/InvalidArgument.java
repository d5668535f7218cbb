/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;

/**
 * An argument of the call is not valid.
 */
public class InvalidArgument extends RuntimeFault {

   private static final long serialVersionUID = 1L;

   public InvalidArgument(String message) {
      super(message);
   }
}
