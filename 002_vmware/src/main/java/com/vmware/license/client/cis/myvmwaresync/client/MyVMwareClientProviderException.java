package com.vmware.license.client.cis.myvmwaresync.client;

/**
 * Exception which will be thrown if MyVMware client cannot be created from provider.
 */
public class MyVMwareClientProviderException extends Exception {
   private static final long serialVersionUID = 1L;

   /**
    * Only wraps a cause, so callers read the underlying failure from getCause().
    */
   public MyVMwareClientProviderException(Throwable cause) {
      super(cause);
   }
}
