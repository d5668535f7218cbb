package com.vmware.license.client.cis.management;

/**
 * Custom wrapper of different exceptions thrown throughout
 * the process of onlinesync
 */
public class MyVMwareOnlineSyncException extends Exception {

   /**
    * Constructor
    * @param t the exception being wrapped
    */
   public MyVMwareOnlineSyncException(Throwable t) {
      // Checked, unlike the runtime wrappers, so callers must catch or declare it.
      super(t);
   }
}
