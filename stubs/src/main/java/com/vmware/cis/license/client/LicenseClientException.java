/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.client;

/**
 * A licence client could not be made.
 */
public class LicenseClientException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public LicenseClientException(String message) {
      super(message);
   }
}
