package com.vmware.license.client.cis.ls;

/**
 * Checked failure to obtain a license client for a scope; the message names the step that failed.
 */
public class LicenseClientUnavailableException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * The step that failed: locating the license service, creating the client, or signing it in.
    */
   public enum Reason {
      AUTHENTICATION_FAILED,
      CREATION_FAILED,
      LOCATION_UNAVAILABLE
   }

   public LicenseClientUnavailableException(Throwable cause, Reason reason) {
      super("License client unavailable: " + reason, cause);
   }
}
