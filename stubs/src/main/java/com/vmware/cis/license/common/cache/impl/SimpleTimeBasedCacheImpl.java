/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.common.cache.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.CacheInvalidateCallback;

/**
 * An LRU cache whose values are dropped, all at once, when the interval has passed since the
 * last time they were dropped.
 */
public class SimpleTimeBasedCacheImpl<K, V> implements Cache<K, V> {

   private final long _intervalInMs;
   private final LruCacheImpl<K, V> _cache;
   private long _lastInvalidation = System.currentTimeMillis();

   public SimpleTimeBasedCacheImpl(long intervalInMs, int capacity) {
      this(intervalInMs, capacity, null);
   }

   public SimpleTimeBasedCacheImpl(long intervalInMs, int capacity, CacheInvalidateCallback<V> callback) {
      _intervalInMs = intervalInMs;
      _cache = new LruCacheImpl<K, V>(capacity, callback);
   }

   @Override
   public V get(K key) {
      invalidateIfExpired();
      return _cache.get(key);
   }

   @Override
   public void put(K key, V value) {
      invalidateIfExpired();
      _cache.put(key, value);
   }

   @Override
   public boolean contains(K key) {
      invalidateIfExpired();
      return _cache.contains(key);
   }

   @Override
   public void invalidate() {
      synchronized (this) {
         _lastInvalidation = System.currentTimeMillis();
      }
      _cache.invalidate();
   }

   private void invalidateIfExpired() {
      boolean expired;
      synchronized (this) {
         expired = System.currentTimeMillis() - _lastInvalidation >= _intervalInMs;
      }
      if (expired) {
         invalidate();
      }
   }
}
