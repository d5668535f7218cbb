package com.vmware.license.client.management.editor;

/**
 * Exception thrown when license data (license keys or assignments) cannot be
 * retrieved from the server. It is the common superclass of the more specific
 * retrieval failures.
 */
public class LicenseRetrievalException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * Creates the exception with a message and the underlying failure.
    *
    * @param message the detail message
    * @param cause the underlying failure
    */
   public LicenseRetrievalException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Wraps the underlying failure; the message is taken from the cause. Used by
    * the specific retrieval exceptions.
    *
    * @param cause the underlying failure
    */
   protected LicenseRetrievalException(Throwable cause) {
      super(cause);
   }
}
