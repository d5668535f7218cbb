/*
 * Stand-in for the licence service's common serialization library (not served by any registry).
 */
package com.vmware.cis.license.common.serialization.impl;

import com.vmware.cis.license.common.serialization.SerializeException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public abstract class BaseSerializer<T> {

   public abstract void serializeData(T data, OutputStream outputStream) throws SerializeException;

   public byte[] serializeData(T data) throws SerializeException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      serializeData(data, out);
      return out.toByteArray();
   }
}
