/*
 * Stand-in for the licence service's common library (not served by any registry): Base64.
 */
package com.vmware.cis.license.common.misc;

import java.util.Base64;

public class CodecUtil {

   public static String encodeBase64(byte[] data) {
      return Base64.getEncoder().encodeToString(data);
   }
}
