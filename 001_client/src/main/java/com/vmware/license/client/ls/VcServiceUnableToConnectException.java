package com.vmware.license.client.ls;

/**
 * Thrown in case a connection to the vCenter Server cannot be established.
 *
 */
public class VcServiceUnableToConnectException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * Only a cause constructor exists, so the message comes from the cause.
    */
   public VcServiceUnableToConnectException(Throwable cause) {
      super(cause);
   }
}
