/*
 * Stand-in for the licence service's common library (not served by any registry): gzip.
 */
package com.vmware.cis.license.common.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

   public static byte[] compressData(byte[] data) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
         gzip.write(data);
      }
      return out.toByteArray();
   }

   public static byte[] decompressData(byte[] data) throws IOException {
      try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
         return gzip.readAllBytes();
      }
   }
}
