package com.vmware.license.client.cis.ls.topology;

/**
 * The exception is thrown when any problem occurs when retrieving topology
 * information. 
 */
public class TopologyInfoRetrievalException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * Wraps a lower-level failure, such as an IOException while reading a properties file, as the
    * cause.
    */
   public TopologyInfoRetrievalException(Throwable cause) {
      super(cause);
   }

   public TopologyInfoRetrievalException(String message) {
      super(message);
   }
}
