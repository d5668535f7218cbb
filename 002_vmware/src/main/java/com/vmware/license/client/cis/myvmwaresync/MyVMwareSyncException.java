/*
 * Unchecked error for MyVMware sync failures, built either around a causing throwable or a plain
 * message.
 */
package com.vmware.license.client.cis.myvmwaresync;

/**
 * Exception in myVMware sync
 */
public class MyVMwareSyncException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public MyVMwareSyncException(Throwable cause) {
      super(cause);
   }

   public MyVMwareSyncException(String msg) {
      super(msg);
   }
}
