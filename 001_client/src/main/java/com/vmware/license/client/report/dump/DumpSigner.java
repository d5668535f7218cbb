package com.vmware.license.client.report.dump;

/**
 * Dump signer interface.
 */
public interface DumpSigner {
   
   /**
    * Updates this signer using the specified array of bytes, starting at the specified offset.
    * 
    * @param buf [required] the array of bytes.
    * @param off [required] the offset to start from in the array of bytes.
    * @param len [required] the number of bytes to use, starting at offset.
    */
   void update(byte[] buf, int off, int len);

   /**
    * Completes the signature operation. 
    * 
    * @return The signature string.
    */
   String finish();

}
