package com.vmware.license.myvmware.client.sync.internal.misc;

import com.vmware.cis.license.common.misc.Util;

/**
 * This class provides misc functionality for working with license objects
 */
public class LicenseUtil {

   private static int LICENSE_KEY_MASK_START_INDEX = 6;
   private static int LICENSE_KEY_MASK_END_INDEX = 22;

   /**
    * Compares two serial keys. One serial key may be masked, the other not.
    * Implementation details:
    * Gets the symbols before LICENSE_KEY_MASK_START_INDEX and the symbols after
    * LICENSE_KEY_MASK_END_INDEX of one license key, other key may be masked, and then verifies
    * that these (not masked) parts match. It is important, that the tested keys consist of
    * equal number of symbols
    * 
    * @param serialKey1 Serial Key
    * @param serialKey2 Serial Key
    */
   public static boolean areEqualMaskedSerialKeys(String serialKey1, String serialKey2) {
      // Null or empty keys never compare equal, not even to each other.
      if (Util.isNullOrEmpty(serialKey1) || Util.isNullOrEmpty(serialKey2)) {
         return false;
      }

      // Equal length makes endsWith compare the same positions in both keys.
      if (serialKey1.length() != serialKey2.length()) {
         return false;
      }

      // Only characters 0-5 and those from index 23 on are compared; indexes 6 to 22 are treated
      // as maskable. Both keys need at least 23 characters, or substring throws.
      String serialKey1FirstPart = serialKey1.substring(0, LICENSE_KEY_MASK_START_INDEX);
      String serialKey1LastPart = serialKey1.substring(LICENSE_KEY_MASK_END_INDEX + 1);

      return serialKey2.startsWith(serialKey1FirstPart)
               && serialKey2.endsWith(serialKey1LastPart);
   }
}
