package com.vmware.license.client.vc;

/**
 * Thrown when the current session holds no authenticated linked VC group with the given VC.
 */
public class LinkedVcGroupNotAuthenticatedException extends Exception {

   private static final long serialVersionUID = 1L;

   public LinkedVcGroupNotAuthenticatedException(String message) {
      super(message);
   }
}
