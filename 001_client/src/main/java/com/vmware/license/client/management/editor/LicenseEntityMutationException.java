package com.vmware.license.client.management.editor;

/**
 * Exception thrown when a licensed entity cannot be changed, e.g. when it
 * cannot be unregistered.
 */
public class LicenseEntityMutationException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * Wraps the underlying failure.
    *
    * @param cause the underlying failure
    */
   public LicenseEntityMutationException(Throwable cause) {
      super(cause);
   }
}
