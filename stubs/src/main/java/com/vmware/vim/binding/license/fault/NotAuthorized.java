/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); a fault of the older licence
 * service.
 */
package com.vmware.vim.binding.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class NotAuthorized extends MethodFault {

   private static final long serialVersionUID = 1L;

   public NotAuthorized(String message) {
      super(message);
   }
}
