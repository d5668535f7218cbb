/*
 * Stand-in for the licence service's common serialization library (not served by any registry):
 * gzips what the wrapped serializer writes.
 */
package com.vmware.cis.license.common.serialization.impl;

import com.vmware.cis.license.common.serialization.SerializeException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GZipSerializerWrapperImpl<T> extends BaseSerializer<T> {

   private final BaseSerializer<T> _serializer;

   public GZipSerializerWrapperImpl(BaseSerializer<T> serializer) {
      _serializer = serializer;
   }

   @Override
   public void serializeData(T data, OutputStream outputStream) throws SerializeException {
      try {
         GZIPOutputStream gzip = new GZIPOutputStream(outputStream);
         _serializer.serializeData(data, gzip);
         gzip.finish();
      } catch (IOException e) {
         throw new SerializeException("Failed to compress data", e);
      }
   }
}
