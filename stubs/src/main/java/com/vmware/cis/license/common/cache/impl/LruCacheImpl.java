/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.common.cache.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.CacheInvalidateCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most a capacity of values and drops the least recently used one to make room.
 */
public class LruCacheImpl<K, V> implements Cache<K, V> {

   private final int _capacity;
   private final CacheInvalidateCallback<V> _callback;
   private final LinkedHashMap<K, V> _entries = new LinkedHashMap<K, V>(16, 0.75f, true);

   public LruCacheImpl(int capacity) {
      this(capacity, null);
   }

   public LruCacheImpl(int capacity, CacheInvalidateCallback<V> callback) {
      _capacity = capacity;
      _callback = callback;
   }

   @Override
   public synchronized V get(K key) {
      return _entries.get(key);
   }

   @Override
   public void put(K key, V value) {
      List<V> dropped = new ArrayList<V>();
      synchronized (this) {
         V old = _entries.put(key, value);
         if (old != null && old != value) {
            dropped.add(old);
         }
         Iterator<Map.Entry<K, V>> eldest = _entries.entrySet().iterator();
         while (_entries.size() > _capacity) {
            dropped.add(eldest.next().getValue());
            eldest.remove();
         }
      }
      notifyDropped(dropped);
   }

   @Override
   public synchronized boolean contains(K key) {
      return _entries.containsKey(key);
   }

   @Override
   public void invalidate() {
      List<V> dropped;
      synchronized (this) {
         dropped = new ArrayList<V>(_entries.values());
         _entries.clear();
      }
      notifyDropped(dropped);
   }

   private void notifyDropped(List<V> dropped) {
      if (_callback != null) {
         for (V value : dropped) {
            _callback.cacheValueInvalidated(value);
         }
      }
   }
}
