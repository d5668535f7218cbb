/*
 * Checked exception that the sync editor methods declare, built either from a cause or from a
 * message.
 */
package com.vmware.license.client.cis.myvmwaresync;

public class MyVMwareOnlineSyncException extends Exception {
   private static final long serialVersionUID = 1L;

   public MyVMwareOnlineSyncException(Throwable cause) {
      super(cause);
   }

   public MyVMwareOnlineSyncException(String message) {
      super(message);
   }
}
