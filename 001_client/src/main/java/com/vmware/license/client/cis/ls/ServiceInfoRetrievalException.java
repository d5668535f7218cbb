package com.vmware.license.client.cis.ls;

/***************************************************
 * Thrown when the request to retrieve data from the Component Manager fails or no corresponding
 * data is found.
 *
 */
public class ServiceInfoRetrievalException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * Wraps the underlying fault as the cause; the message constructor is for lookups that found no
    * data.
    */
   public ServiceInfoRetrievalException(Throwable cause) {
      super(cause);
   }

   public ServiceInfoRetrievalException(String message) {
      super(message);
   }
}
