/*
 * Defines the checked exception raised when a license inventory report cannot be parsed, plus a
 * nested subclass that also carries the expected and actual column names for a column mismatch.
 * The subclass passes only the message to its parent, so it never has a cause, and callers that
 * catch the parent type also catch the subclass.
 */
package com.vmware.license.myvmware.client.sync.internal.inventoryreport;

/**
 * Indicates that an error occurred at license inventory report parsing
 */
public class LicenseInventoryReportParseException extends Exception {

   private static final long serialVersionUID = 1L;

   public LicenseInventoryReportParseException(String message) {
      super(message);
   }

   public LicenseInventoryReportParseException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Indicates an inappropriate report column
    */
   public static class InvalidReportColumnException
                               extends LicenseInventoryReportParseException
   {

      private static final long serialVersionUID = 1L;

      private final String _expectedColumnName;
      private final String _actualColumnName;

      public InvalidReportColumnException(String message, String expectedColumnName,
                                          String actualColumnName)
      {
         super(message);
         _expectedColumnName = expectedColumnName;
         _actualColumnName = actualColumnName;
      }

      public String getExpectedColumnName() {
         return _expectedColumnName;
      }

      /**
       * Returns the column name that was actually found, as given to the constructor.
       */
      public String getActualCoulmnName() {
         return _actualColumnName;
      }
   }
}
