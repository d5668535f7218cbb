package com.vmware.license.client.cis.reports;

/**
 * <code>ReportException</code> is the base exception of the report module.
 */
public class ReportException extends RuntimeException {

   /**
    * Unchecked, so report code can throw it without declaring it.
    */
   private static final long serialVersionUID = 1L;

   public ReportException(Throwable cause) {
      super(cause);
   }

   public ReportException(String message) {
      super(message);
   }
}
