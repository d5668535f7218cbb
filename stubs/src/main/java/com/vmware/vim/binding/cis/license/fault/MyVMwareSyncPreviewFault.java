/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/**
 * A report could not be previewed; the reason tells why.
 */
public class MyVMwareSyncPreviewFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   public enum ReasonType {
      invalidReport
   }

   private final String _reason;

   public MyVMwareSyncPreviewFault(String message, String reason) {
      super(message);
      _reason = reason;
   }

   public String getReason() {
      return _reason;
   }
}
