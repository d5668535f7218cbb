/*
 * Unchecked exception for report failures, built around either an underlying cause or a plain
 * message.
 */
package com.vmware.license.client.cis.reports;

public class ReportException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public ReportException(final Throwable cause) {
      super(cause);
   }

   public ReportException(final String msg) {
      super(msg);
   }
}
