package com.vmware.license.client.cis.cache;

/***************************************************
 * Represents a cache for data values, which are lazy-populated by the clients.
 *
 */
public interface Cache<K, V> {

   /**
    * Inserts the specified {@code value} under the specified {@code key} in this cache.
    *
    * @param key
    * @param value
    */
   void put(K key, V value);

   /**
    * Retrieves the value to which the specified {@code key} is mapped, as returned by the last
    * successful {@code #put(Object, Object)} operation.
    *
    * @param key
    * @return the value to which the specified {@code key} is mapped or {@code null} if there is
    *         no such mapping.
    */
   V get(K key);
}
