package com.vmware.license.client.management.editor;

/**
 * Exception thrown when the license assignments cannot be retrieved.
 */
public class AssignmentRetrievalException extends LicenseRetrievalException {
   private static final long serialVersionUID = 1L;

   /**
    * Wraps the underlying failure.
    *
    * @param cause the underlying failure
    */
   public AssignmentRetrievalException(Throwable cause) {
      super(cause);
   }
}
