/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vcservice;

/**
 * How the session's connection to a VC stands.
 */
public class VcServiceConnectionInfo {

   private final String _errorCode;

   public VcServiceConnectionInfo(String errorCode) {
      _errorCode = errorCode;
   }

   /**
    * @return "noError" for a working connection, otherwise what went wrong
    */
   public String getErrorCode() {
      return _errorCode;
   }
}
