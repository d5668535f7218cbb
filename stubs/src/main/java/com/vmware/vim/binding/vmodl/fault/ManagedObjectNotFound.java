/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.RuntimeFault;

public class ManagedObjectNotFound extends RuntimeFault {

   private static final long serialVersionUID = 1L;

   private final ManagedObjectReference _obj;

   public ManagedObjectNotFound(ManagedObjectReference obj) {
      super("The object " + obj + " has already been deleted or has not been completely created");
      _obj = obj;
   }

   public ManagedObjectReference getObj() {
      return _obj;
   }
}
