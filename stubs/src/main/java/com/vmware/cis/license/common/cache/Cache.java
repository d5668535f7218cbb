/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.common.cache;

/**
 * A bounded map whose values may be dropped at any time.
 */
public interface Cache<K, V> {

   /**
    * @return the value kept for the key, or null
    */
   V get(K key);

   void put(K key, V value);

   boolean contains(K key);

   /**
    * Drops every value.
    */
   void invalidate();
}
