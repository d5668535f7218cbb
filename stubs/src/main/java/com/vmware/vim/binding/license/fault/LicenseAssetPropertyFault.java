/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); a fault of the older licence
 * service.
 */
package com.vmware.vim.binding.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

public class LicenseAssetPropertyFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public enum ReasonType {
      dataTampered, other
   }

   private String _reason;

   public LicenseAssetPropertyFault(String message) {
      super(message);
   }

   public String getReason() {
      return _reason;
   }

   public void setReason(String reason) {
      _reason = reason;
   }
}
