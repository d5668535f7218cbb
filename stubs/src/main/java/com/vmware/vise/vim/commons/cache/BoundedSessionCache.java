/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.cache;

import com.vmware.vise.util.session.SessionUtil;

import javax.servlet.http.HttpSession;

/**
 * Data kept in the current user session under the cache's keys, with a lock object per key.
 */
public class BoundedSessionCache {

   private static final String PREFIX = BoundedSessionCache.class.getName() + ".";

   public Object getSyncObject(String key) {
      return SessionUtil.getSyncObject(PREFIX + "sync." + key, SessionUtil.getHttpSession());
   }

   public Object getData(String key) {
      return SessionUtil.getData(PREFIX + key);
   }

   public void setData(String key, Object value) {
      SessionUtil.setData(PREFIX + key, value);
   }

   public void removeData(String key) {
      HttpSession session = SessionUtil.getHttpSession();
      session.removeAttribute(PREFIX + key);
   }
}
