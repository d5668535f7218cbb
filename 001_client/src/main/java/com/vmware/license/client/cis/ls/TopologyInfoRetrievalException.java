/*
 * Checked exception for failed topology lookups; it wraps an underlying cause or carries a plain
 * message.
 */
package com.vmware.license.client.cis.ls;

public class TopologyInfoRetrievalException extends Exception {
   private static final long serialVersionUID = 1L;

   public TopologyInfoRetrievalException(Throwable cause) {
      super(cause);
   }

   public TopologyInfoRetrievalException(String message) {
      super(message);
   }
}
