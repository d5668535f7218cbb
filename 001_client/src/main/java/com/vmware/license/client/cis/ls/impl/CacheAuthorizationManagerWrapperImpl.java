/*
 * Wraps another AuthorizationManager and memoizes its answers in a 100-entry LRU cache. Each key
 * combines the scope with the caller's SSO groups, so different users who share a scope get
 * separate entries. On a cache miss the call is delegated, and the boolean is stored and returned;
 * a delegate failure is logged and rethrown without caching.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.impl.LruCacheImpl;
import com.vmware.license.client.cis.ls.AuthorizationException;
import com.vmware.license.client.cis.ls.AuthorizationManager;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vim.sso.PrincipalId;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.vim.commons.sso.AuthSessionUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheAuthorizationManagerWrapperImpl
implements AuthorizationManager
{
private static final int CACHE_CAPACITY = 100;
private final AuthorizationManager _authorizationManager;
private final Cache<LicenseScope, Boolean> _scopeToLicensingAdminPrivilegeGrantedCache;
private final Log _logger = LogFactory.getLog(CacheAuthorizationManagerWrapperImpl.class);

public CacheAuthorizationManagerWrapperImpl(AuthorizationManager authorizationManager)
{
  this._authorizationManager = authorizationManager;

  this._scopeToLicensingAdminPrivilegeGrantedCache = new LruCacheImpl(CACHE_CAPACITY);
}

/**
 * The key is built by appending a newline, the domain, a backslash and the name for each group to
 * the scope id. For example, id S with group Admins in domain D gives "S\nD\Admins". A null scope,
 * or a scope with a null id, is used as the key unchanged.
 */
private static LicenseScope buildCacheKey(LicenseScope licenseScope)
{
  String id = licenseScope == null ? null : licenseScope.getId();
  if (id == null) {
    return licenseScope;
  }
  StringBuilder key = new StringBuilder(id);
  SamlToken securityToken = AuthSessionUtil.getSsoToken();
  if ((securityToken != null) && (securityToken.getGroupList() != null)) {
    for (PrincipalId principal : securityToken.getGroupList()) {
      key.append("\n").append(principal.getDomain()).append("\\").append(principal.getName());
    }
  }
  return new LicenseScope(key.toString());
}

public boolean isLicensingAdminPrivilegeGranted(LicenseScope licenseScope)
  throws AuthorizationException
{
  boolean result = false;

  LicenseScope cacheKey = buildCacheKey(licenseScope);
  Boolean cachedValue = this._scopeToLicensingAdminPrivilegeGrantedCache.get(cacheKey);
  // Only a successful delegate answer is stored, so a failed check is tried again on the next call
  // for the same key.
  if (cachedValue == null)
    try {
      result = this._authorizationManager.isLicensingAdminPrivilegeGranted(licenseScope);
      this._scopeToLicensingAdminPrivilegeGrantedCache.put(cacheKey, Boolean.valueOf(result));
    }
    catch (AuthorizationException e) {
      this._logger.warn("Cannot cache licensing admin privilege granted for scope: " + licenseScope + ";\nAuthorizationException occurred: ", e);

      throw e;
    }
  else {
    result = cachedValue.booleanValue();
  }

  return result;
}
}
