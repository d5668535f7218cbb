package com.vmware.license.client.management.editor;

/**
 * Exception thrown when a license key, its labels or its assignment cannot be
 * changed.
 */
public class LicenseKeyMutationException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * Creates the exception with a (localized) message and the underlying
    * failure.
    *
    * @param message the detail message
    * @param cause the underlying failure
    */
   public LicenseKeyMutationException(String message, Throwable cause) {
      super(message, cause);
   }
}
