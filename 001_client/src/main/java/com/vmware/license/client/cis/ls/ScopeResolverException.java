/*
 * Checked exception for scopes that cannot be resolved, carrying either a cause or a message.
 */
package com.vmware.license.client.cis.ls;

public class ScopeResolverException extends Exception {
   private static final long serialVersionUID = 1L;

   public ScopeResolverException(Throwable cause) {
      super(cause);
   }

   public ScopeResolverException(String message) {
      super(message);
   }
}
