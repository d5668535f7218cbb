package com.vmware.license.client.report.engine;

public class SnapshotDataRetrievalException extends Exception {

   /**
    * Fixed so serialized instances stay readable after this class is recompiled.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Identifier of the service that triggered the exceptional condition
    */
   private String _serviceId;

   /**
    * Use to create exception instance
    *
    * @param serviceId Identifier of the service that triggered the exceptional condition
    *
    */
   public SnapshotDataRetrievalException(String serviceId, Throwable cause) {
      // The cause becomes the chained cause, and its toString() becomes the message when it is
      // non-null.
      super(cause);
      _serviceId = serviceId;
   }

   /**
    *
    * @return Identifier of the service that triggered the exceptional condition
    */
   public String getServiceId() {
      return _serviceId;
   }
}
