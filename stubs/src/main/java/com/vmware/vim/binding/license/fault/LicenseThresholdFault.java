/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); a fault of the older licence
 * service.
 */
package com.vmware.vim.binding.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class LicenseThresholdFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public LicenseThresholdFault(String message) {
      super(message);
   }
}
