package com.vmware.license.client.report.engine;

/**
 *
 * Report exception. Thrown in the event of inability to generate a report
 *
 *
 */
public class ReportGeneratorException extends Exception {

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
    * @param cause Throwable that caused the report exception
    */
   public ReportGeneratorException(String serviceId, Throwable cause) {
      // Exception(Throwable) sets the message to cause.toString() when the cause is non-null, so
      // the exception carries the cause's text.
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
