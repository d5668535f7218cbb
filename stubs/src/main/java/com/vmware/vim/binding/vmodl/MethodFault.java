/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vmodl;

/**
 * The base of the faults a VMODL method throws, with its localizable messages.
 */
public class MethodFault extends RuntimeException {

   private static final long serialVersionUID = 1L;

   private LocalizableMessage[] _faultMessage;

   public MethodFault() {
   }

   public MethodFault(String message) {
      super(message);
   }

   public LocalizableMessage[] getFaultMessage() {
      return _faultMessage;
   }

   public void setFaultMessage(LocalizableMessage[] faultMessage) {
      _faultMessage = faultMessage;
   }
}
