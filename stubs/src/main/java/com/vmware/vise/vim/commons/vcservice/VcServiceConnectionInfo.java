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
   private final String _sessionCookie;

   public VcServiceConnectionInfo(String errorCode, String sessionCookie) {
      _errorCode = errorCode;
      _sessionCookie = sessionCookie;
   }

   /**
    * @return whether the session is connected to the VC
    */
   public boolean getConnectionState() {
      return "noError".equals(_errorCode);
   }

   public String getSessionCookie() {
      return _sessionCookie;
   }

   /**
    * @return "noError" for a working connection, otherwise what went wrong
    */
   public String getErrorCode() {
      return _errorCode;
   }
}
