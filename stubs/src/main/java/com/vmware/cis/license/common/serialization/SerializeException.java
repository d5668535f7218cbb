/*
 * Stand-in for the licence service's common serialization library (not served by any registry).
 */
package com.vmware.cis.license.common.serialization;

public class SerializeException extends Exception {

   private static final long serialVersionUID = 1L;

   public SerializeException(String message, Throwable cause) {
      super(message, cause);
   }
}
