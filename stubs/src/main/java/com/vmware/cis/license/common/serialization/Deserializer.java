/*
 * Stand-in for the licence service's common serialization library (not served by any registry).
 */
package com.vmware.cis.license.common.serialization;

import java.io.InputStream;

public interface Deserializer<T> {

   T deserializeData(InputStream inputStream) throws DeserializeException;
}
