package com.vmware.license.client.management.editor;

/**
 * Exception thrown when the license manager, or the license assignment
 * manager, of a server cannot be obtained.
 */
public class LicenseManagerRetrievalException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * Wraps the underlying failure.
    *
    * @param cause the underlying failure
    */
   public LicenseManagerRetrievalException(Throwable cause) {
      super(cause);
   }
}
