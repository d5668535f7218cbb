package com.vmware.license.client.cis.myvmwaresync.ds;

/**
 * Data structure for MyVMware compatible license info(serial keys and the information about them)
 */
public class MyVMwareLicenseInfo {
   /**
    * Starts null, not empty, so callers must check for null before iterating. The array is stored
    * and returned without copying.
    */
   private MyVMwareSerialKeyInfo[] _serialKeysInfo;

   /**
    * Gets the list of serial keys and the information about them
    * @return the list of serial keys and the information about them
    */
   public MyVMwareSerialKeyInfo[] getSerialKeysInfo() {
      return _serialKeysInfo;
   }

   /**
    * Sets the list of serial keys and the information about them
    * @param serialKeysInfo the list of serial keys and the information about them
    */
   public void setSerialKeysInfo(MyVMwareSerialKeyInfo[] serialKeysInfo) {
      _serialKeysInfo = serialKeysInfo;
   }
}
