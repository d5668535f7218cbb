package com.vmware.license.client.cis.cache.impl;

import com.vmware.license.client.cis.Disposable;
import com.vmware.license.client.cis.cache.Cache;
import com.vmware.vise.security.UserSessionListener;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.util.session.SessionUtil;

import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

/***************************************************
 * Cache implementation that stores its values in HTTP session, so that the cache can be cleared
 * (and values destroyed) when the session ends.
 *
 * The {@code sessionKey} is used as the key for putting the cache data into the session.
 *
 * The {@code sessionSyncObjectKey} is used for the synchronization of the session operations.
 *
 */
public class SessionCacheImpl<K, V> implements Cache<K, V>, UserSessionListener {

   /**
    * Session attribute name under which this cache keeps its per-session HashMap.
    */
   private final String _sessionKey;
   private final String _sessionSyncObjectKey;

   public SessionCacheImpl(String sessionKey, String sessionSyncObjectKey) {
      // Both keys are required; a null key is rejected here rather than on first use.
      ValidationUtil.paramsNotNull(new Object[] { sessionKey, sessionSyncObjectKey });

      _sessionKey = sessionKey;
      _sessionSyncObjectKey = sessionSyncObjectKey;
   }

   /**
    * Holds this instance's monitor and then the session's sync object, so put, get and
    * sessionEnded on one instance run one at a time across all sessions.
    */
   @Override
   public synchronized void put(K key, V value) {
      Object syncObject = getCurrentSessionSyncObject();
      // Without a current session the value is silently dropped, and a later get returns null.
      if (syncObject == null) {
         // No session exists -> don't cache
         return;
      }

      synchronized (syncObject) {
         HashMap<K, V> sessionData = getCurrentSessionData();
         // The per-session map is created lazily on the first put in that session.
         if (sessionData == null) {
            sessionData = new HashMap<K, V>();
            setCurrentSessionData(sessionData);
         }
         sessionData.put(key, value);
      }
   }

   @Override
   public synchronized V get(K key) {
      Object syncObject = getCurrentSessionSyncObject();
      if (syncObject == null) {
         // No session exists -> nothing is cached
         return null;
      }

      synchronized (syncObject) {
         HashMap<K, V> sessionData = getCurrentSessionData();
         // No map means nothing has been put in this session yet.
         if (sessionData == null) {
            return null;
         }
         return sessionData.get(key);
      }
   }

   @Override
   public void sessionStarted(HttpSessionEvent event, Locale locale) throws Exception {
      // Nothing to do here
   }

   @Override
   public synchronized void sessionEnded(HttpSessionEvent event) throws Exception {
      // Uses the session carried by the event, not the current thread's session.
      HttpSession session = event.getSession();
      invalidateSessionCache(session);
   }

   private HttpSession getCurrentSession() {
      return SessionUtil.getHttpSession();
   }

   private Object getCurrentSessionSyncObject() {
      HttpSession session = getCurrentSession();
      return getSessionSyncObject(session);
   }

   private Object getSessionSyncObject(HttpSession session) {
      if (session == null) {
         return null;
      }
      return SessionUtil.getSyncObject(_sessionSyncObjectKey, session);
   }

   private HashMap<K, V> getCurrentSessionData() {
      HttpSession session = getCurrentSession();
      return getSessionData(session);
   }

   @SuppressWarnings("unchecked")
   private HashMap<K, V> getSessionData(HttpSession session) {
      // Assumes only this cache stores data under _sessionKey; anything that is not a HashMap
      // makes this cast throw ClassCastException.
      return (HashMap<K, V>) SessionUtil.getData(_sessionKey, session);
   }

   private void setCurrentSessionData(HashMap<K, V> sessionData) {
      HttpSession session = getCurrentSession();
      setSessionData(session, sessionData);
   }

   private void setSessionData(HttpSession session, HashMap<K, V> sessionData) {
      SessionUtil.setData(_sessionKey, sessionData, session);
   }

   private void invalidateSessionCache(HttpSession session) {
      if (session == null) {
         // No session data exists, so nothing to invalidate
         return;
      }

      Object syncObject = getSessionSyncObject(session);
      if (syncObject == null) {
         // No session sync object was set, so nothing is cached
         return;
      }
      synchronized (syncObject) {
         HashMap<K, V> sessionData = getSessionData(session);
         if (sessionData == null) {
            return;
         }

         // Only values implementing Disposable are disposed; other values are just dropped. The
         // emptied map stays in the session.
         for (V value : sessionData.values()) {
            if (value instanceof Disposable) {
               ((Disposable) value).dispose();
            }
         }

         sessionData.clear();
      }
   }
}
