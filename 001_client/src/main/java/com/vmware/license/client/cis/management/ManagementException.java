package com.vmware.license.client.cis.management;

/**
 * A customized runtime exception to be used as a wrapper
 * around exceptions that occur in the Management layer
 */
public class ManagementException extends RuntimeException {
   /**
    * Fixed at 1; change it only when older serialized instances must stop being readable.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor
    *
    * @param cause the underlying exception
    */
   public ManagementException(final Throwable cause) {
      super(cause);
   }

   /**
    * Constructor
    *
    * @param message descriptive message
    */
   public ManagementException(final String message) {
      super(message);
   }
}
