/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import standin.host.HostSession;

/**
 * The request a thread works for; a thread started for a request carries it over.
 */
public class SessionUtil {

   private static final ThreadLocal<HttpServletRequest> _request = new ThreadLocal<HttpServletRequest>();

   /**
    * What a thread carries of its request.
    */
   public static class ThreadContext {
      private final HttpServletRequest _httpRequest;

      private ThreadContext(HttpServletRequest httpRequest) {
         _httpRequest = httpRequest;
      }
   }

   public static HttpServletRequest getHttpRequest() {
      return _request.get();
   }

   public static void setHttpRequest(HttpServletRequest request) {
      _request.set(request);
   }

   public static ThreadContext getThreadContext() {
      return getThreadContext(false);
   }

   /**
    * @param copy whether the context is to be carried to another thread; the stand-in's context is
    *    the request alone, so it is always carried as it is
    */
   public static ThreadContext getThreadContext(boolean copy) {
      return new ThreadContext(_request.get());
   }

   public static void setThreadContext(ThreadContext context) {
      _request.set(context == null ? null : context._httpRequest);
   }

   /**
    * @return the session of the thread's request, or the host's user session
    */
   public static HttpSession getHttpSession() {
      HttpServletRequest request = _request.get();
      return request != null ? request.getSession() : HostSession.current().getHttpSession();
   }

   /**
    * @return the object of that key in the session, stored there on first use, to lock on
    */
   public static synchronized Object getSyncObject(String key, HttpSession session) {
      Object syncObject = session.getAttribute(key);
      if (syncObject == null) {
         syncObject = new Object();
         session.setAttribute(key, syncObject);
      }
      return syncObject;
   }

   /**
    * @return the value stored under that key in the current session
    */
   public static Object getData(String key) {
      return getData(key, getHttpSession());
   }

   public static Object getData(String key, HttpSession session) {
      return session.getAttribute(key);
   }

   public static void setData(String key, Object value) {
      setData(key, value, getHttpSession());
   }

   public static void setData(String key, Object value, HttpSession session) {
      session.setAttribute(key, value);
   }

   public static String getClientId(HttpSession session) {
      return session == null ? null : session.getId();
   }
}
