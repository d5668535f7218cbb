package com.vmware.license.client.ls;

/**
 * Thrown in case the license service endpoint cannot be obtained.
 *
 */
public class LocationLookupException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * Given a cause, the message is taken from that wrapped cause.
    */
   public LocationLookupException(Throwable cause) {
      super(cause);
   }

   public LocationLookupException(String message) {
      super(message);
   }
}
