package com.vmware.license.client.cis.management;

/**
 * A customized runtime exception to be used as a wrapper
 * around exceptions that occur in the Management layer
 */
public class MyVMwareSyncException extends RuntimeException {
   /**
    * Unchecked, so it can pass through editor methods that declare no exceptions. The version id
    * is fixed at 1.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor
    *
    * @param cause the underlying exception
    */
   public MyVMwareSyncException(final Throwable cause) {
      super(cause);
   }

   /**
    * Constructor
    *
    * @param message descriptive message
    */
   public MyVMwareSyncException(final String message) {
      super(message);
   }

}
