/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.common.cache;

/**
 * Told of every value a cache drops.
 */
public interface CacheInvalidateCallback<V> {

   void cacheValueInvalidated(V value);
}
