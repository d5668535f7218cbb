package com.vmware.license.myvmware.client.sync.internal.inactivekeys;

/**
 * Exception that is thrown when the inactive licenses report can't be written.
 * The exception serves merely as a wrapper for the underlying exception.
 */
public class InactiveLicensesReportWriteException extends Exception {

   private static final long serialVersionUID = 1L;

   public InactiveLicensesReportWriteException(String message) {
      super(message);
   }

   /**
    * Keeps the underlying cause so callers can see the original I/O failure.
    */
   public InactiveLicensesReportWriteException(String message, Throwable cause) {
      super(message, cause);
   }
}
