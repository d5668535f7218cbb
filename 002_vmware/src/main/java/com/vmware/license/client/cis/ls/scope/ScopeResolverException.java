package com.vmware.license.client.cis.ls.scope;

/**
 * Checked exception thrown when an error occurs while resolving the VcId or SsoDomain
 * for a {@link com.vmware.license.client.cis.ls.LicenseScope}.
 */
public class ScopeResolverException extends Exception {

   /**
    * Default serial version ID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructs a <code>ScopeResolverException</code> with the given cause.
    * The cause can be found by calling {@link #getCause()} and should be set
    * if the exception is triggered by another lower level exception.
    *
    * @param cause the underlying throwable cause.
    */
   public ScopeResolverException(Throwable cause) {
      // Throwable sets the message to the cause's toString(), or to null when the cause is null.
      super(cause);
   }


   /**
    * Constructor with custom message as argument.
    *
    * @param message custom message describing the exception
    */
   public ScopeResolverException(String message) {
      // No cause is attached, so getCause() returns null.
      super(message);
   }
}
