/*
 * Stand-in for the licence service's common serialization library (not served by any registry):
 * gunzips what the wrapped deserializer reads.
 */
package com.vmware.cis.license.common.serialization.impl;

import com.vmware.cis.license.common.serialization.DeserializeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GZipDeserializerWrapperImpl<T> extends BaseDeserializer<T> {

   private final BaseDeserializer<T> _deserializer;

   public GZipDeserializerWrapperImpl(BaseDeserializer<T> deserializer) {
      _deserializer = deserializer;
   }

   @Override
   public T deserializeData(InputStream inputStream) throws DeserializeException {
      try {
         return _deserializer.deserializeData(new GZIPInputStream(inputStream));
      } catch (IOException e) {
         throw new DeserializeException.CorruptedDataException("Data is not gzip compressed", e);
      }
   }
}
