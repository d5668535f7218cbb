/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/**
 * A sync with My VMware could not be performed.
 */
public class MyVMwareSyncFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public MyVMwareSyncFault(String message) {
      super(message);
   }
}
