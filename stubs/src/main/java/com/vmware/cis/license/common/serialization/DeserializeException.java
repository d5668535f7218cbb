/*
 * Stand-in for the licence service's common serialization library (not served by any registry).
 */
package com.vmware.cis.license.common.serialization;

public class DeserializeException extends Exception {

   private static final long serialVersionUID = 1L;

   public DeserializeException(String message) {
      super(message);
   }

   public DeserializeException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * The data could not be read as what it should hold.
    */
   public static class CorruptedDataException extends DeserializeException {

      private static final long serialVersionUID = 1L;

      public CorruptedDataException(String message, Throwable cause) {
         super(message, cause);
      }
   }
}
