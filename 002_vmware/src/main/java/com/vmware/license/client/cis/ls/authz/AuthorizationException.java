/*
 * Checked exception signalling a failed authorization check; it carries either a cause or a
 * message.
 */
package com.vmware.license.client.cis.ls.authz;

public class AuthorizationException extends Exception {
   private static final long serialVersionUID = 1L;

   public AuthorizationException(Throwable cause) {
      super(cause);
   }

   public AuthorizationException(String message) {
      super(message);
   }
}
