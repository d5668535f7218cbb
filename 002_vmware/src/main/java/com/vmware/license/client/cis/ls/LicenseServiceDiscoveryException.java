/*
 * Checked exception for failures to discover a license service endpoint, built from either a cause
 * or a message.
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
