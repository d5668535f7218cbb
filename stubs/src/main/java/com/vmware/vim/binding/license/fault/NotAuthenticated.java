/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); a fault of the older licence
 * service.
 */
package com.vmware.vim.binding.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class NotAuthenticated extends MethodFault {

   private static final long serialVersionUID = 1L;

   public NotAuthenticated(String message) {
      super(message);
   }
}
