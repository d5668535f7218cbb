/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); a fault of the older licence
 * service.
 */
package com.vmware.vim.binding.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class LicenseUsageFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public enum ReasonType {
      dataTampered, other
   }

   private String _reason;

   public LicenseUsageFault(String message) {
      super(message);
   }

   public String getReason() {
      return _reason;
   }

   public void setReason(String reason) {
      _reason = reason;
   }
}
