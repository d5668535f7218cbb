/*
 * Stand-in for the licence service's common serialization library (not served by any registry).
 */
package com.vmware.cis.license.common.serialization.impl;

import com.vmware.cis.license.common.serialization.DeserializeException;
import com.vmware.cis.license.common.serialization.Deserializer;

import java.io.ByteArrayInputStream;

public abstract class BaseDeserializer<T> implements Deserializer<T> {

   public T deserializeData(byte[] data) throws DeserializeException {
      return deserializeData(new ByteArrayInputStream(data));
   }
}
