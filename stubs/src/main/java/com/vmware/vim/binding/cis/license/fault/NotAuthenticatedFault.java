/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): the fault of a
 * call without a valid session.
 */
package com.vmware.vim.binding.cis.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class NotAuthenticatedFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public NotAuthenticatedFault(String message) {
      super(message);
   }
}
