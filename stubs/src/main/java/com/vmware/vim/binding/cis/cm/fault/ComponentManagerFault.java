/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.cm.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class ComponentManagerFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public ComponentManagerFault(String message) {
      super(message);
   }
}
