package com.vmware.license.client.management.adapter;

/**
 * Thrown when a licence provider cannot collect the URIs of related objects.
 */
public class LicenseCollectUriException extends Exception {

   private static final long serialVersionUID = 1L;

   public LicenseCollectUriException(Throwable cause) {
      super(cause);
   }
}
