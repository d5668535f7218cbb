package com.vmware.license.client.management.adapter;

/**
 * Thrown when a licence provider cannot load the objects of its scope.
 */
public class LicenseProviderInitializationException extends Exception {

   private static final long serialVersionUID = 1L;

   public LicenseProviderInitializationException(Throwable cause) {
      super(cause);
   }
}
