package com.vmware.license.client.ls;

/**
 * Thrown in cases when a connection to the license service cannot be
 * established.
 *
 */
public class LicenseServiceUnableToConnectException extends Exception {

   /**
    * Fixed serialization version; change it only when the serialized form changes.
    */
   private static final long serialVersionUID = 1L;

   public LicenseServiceUnableToConnectException(Throwable cause) {
      super(cause);
   }

   public LicenseServiceUnableToConnectException(String message) {
      super(message);
   }
}
