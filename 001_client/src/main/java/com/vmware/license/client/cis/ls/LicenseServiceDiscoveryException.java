/*
 * Checked exception that carries either a wrapped underlying cause or a plain message, with no
 * extra state.
 */
package com.vmware.license.client.cis.ls;

public class LicenseServiceDiscoveryException extends Exception {
   private static final long serialVersionUID = 1L;

   public LicenseServiceDiscoveryException(Throwable cause) {
      super(cause);
   }

   public LicenseServiceDiscoveryException(String message) {
      super(message);
   }
}
