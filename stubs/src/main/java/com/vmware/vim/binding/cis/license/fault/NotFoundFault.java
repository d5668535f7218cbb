/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/**
 * A licence or asset the call names is not in the licence service's inventory.
 */
public class NotFoundFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public NotFoundFault(String message) {
      super(message);
   }
}
