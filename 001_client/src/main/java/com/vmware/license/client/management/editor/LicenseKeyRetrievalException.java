package com.vmware.license.client.management.editor;

/**
 * Exception thrown when the license keys cannot be retrieved.
 */
public class LicenseKeyRetrievalException extends LicenseRetrievalException {
   private static final long serialVersionUID = 1L;

   /**
    * Wraps the underlying failure.
    *
    * @param cause the underlying failure
    */
   public LicenseKeyRetrievalException(Throwable cause) {
      super(cause);
   }
}
