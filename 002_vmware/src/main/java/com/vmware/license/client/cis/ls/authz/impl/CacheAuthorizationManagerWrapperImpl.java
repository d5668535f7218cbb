/*
 * Wraps another AuthorizationManager with an LRU cache of results keyed by license scope. A miss
 * calls the wrapped manager and stores its answer, and a hit returns the stored Boolean without
 * calling it. Failures are logged and rethrown without being cached, so the next call for that
 * scope tries again.
 */
package com.vmware.license.client.cis.ls.authz.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.impl.LruCacheImpl;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationException;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheAuthorizationManagerWrapperImpl implements AuthorizationManager {

   private static final int CACHE_CAPACITY = 100;

   private final AuthorizationManager _authorizationManager;
   private final Cache<LicenseScope, Boolean> _scopeToLicensingAdminPrivilegeGrantedCache;

   private final Log _logger = LogFactory.getLog(CacheAuthorizationManagerWrapperImpl.class);

   public CacheAuthorizationManagerWrapperImpl(AuthorizationManager authorizationManager) {
      _authorizationManager = authorizationManager;
      // The cache is created with capacity 100. Because LicenseScope equality goes by id, scopes
      // with the same id share one entry.
      _scopeToLicensingAdminPrivilegeGrantedCache = new LruCacheImpl<LicenseScope, Boolean>(CACHE_CAPACITY);
   }

   @Override
   public boolean isLicensingAdminPrivilegeGranted(LicenseScope scope) throws AuthorizationException {
      Boolean licensingAdminPrivilegeGranted = _scopeToLicensingAdminPrivilegeGrantedCache.get(scope);
      // Stored values come from a primitive boolean and are never null, so null here means a miss.
      if (licensingAdminPrivilegeGranted == null) {
         try {
            licensingAdminPrivilegeGranted = _authorizationManager.isLicensingAdminPrivilegeGranted(scope);
            _scopeToLicensingAdminPrivilegeGrantedCache.put(scope, licensingAdminPrivilegeGranted);
         } catch (AuthorizationException e) {
            _logger.warn("Cannot cache licensing admin privilege granted for scope: " + scope + ";\n" +
                  "AuthorizationException occurred: ", e);
            throw e;
         }
      }

      return licensingAdminPrivilegeGranted;
   }

}
