/*
 * Checked exception that wraps the cause of a failed client creation.
 */
package com.vmware.license.client.cis.ls;

@SuppressWarnings("serial")
public class MyVMwareClientProviderException extends Exception {
   public MyVMwareClientProviderException(Throwable cause) {
      super(cause);
   }
}
