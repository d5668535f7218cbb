/*
 * Caches license clients from a wrapped provider in two stores, chosen per scope by the scope
 * resolver. Local-VC scopes use a single-slot LRU cache, and other scopes use a time-expiring
 * cache of up to 100 entries. Both caches call the wrapped provider's disposeLicenseClient when
 * they drop a value. Each lookup uses double-checked locking on its own cache so that a missing
 * client is normally created once. destroy invalidates both caches.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.CacheInvalidateCallback;
import com.vmware.cis.license.common.cache.impl.LruCacheImpl;
import com.vmware.cis.license.common.cache.impl.SimpleTimeBasedCacheImpl;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseClientUnavailableException;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.ScopeResolver;
import com.vmware.license.client.cis.ls.ScopeResolverException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheLicenseClientProviderWrapperImpl
  implements LicenseClientProvider {
  private static final int LOCAL_VC_CACHE_CAPACITY = 1;
  private static final String LOCAL_VC_CACHE_KEY = "localVc";
  private static final int NON_LOCAL_VCS_CACHE_CAPACITY = 100;
  private final Log _logger = LogFactory.getLog(CacheLicenseClientProviderWrapperImpl.class);

  private final LicenseClientProvider _licenseClientProvider;
  private final ScopeResolver _scopeResolver;
  private final Cache<String, LicenseClient> _localVcLsClientCache;
  private final Cache<LicenseScope, LicenseClient> _nonLocalVcScopeToLsClientCache;

  public CacheLicenseClientProviderWrapperImpl(LicenseClientProvider licenseClientProvider, ScopeResolver scopeResolver, long nonLocalVcsCacheValuesLiveTimeInMillis)
  {
    this._licenseClientProvider = licenseClientProvider;
    this._scopeResolver = scopeResolver;

    // One callback instance is shared by both caches and forwards each removed client to the
    // wrapped provider for disposal.
    CacheInvalidateCallback onRemoveFromCacheCallback = new CacheInvalidateCallback<LicenseClient>()
    {
      public void cacheValueInvalidated(LicenseClient value)
      {
        CacheLicenseClientProviderWrapperImpl.this._licenseClientProvider.disposeLicenseClient(value);
      }
    };
    this._localVcLsClientCache = new LruCacheImpl(LOCAL_VC_CACHE_CAPACITY, onRemoveFromCacheCallback);

    // The entry lifetime comes from the constructor argument, in milliseconds.
    this._nonLocalVcScopeToLsClientCache = new SimpleTimeBasedCacheImpl(nonLocalVcsCacheValuesLiveTimeInMillis, NON_LOCAL_VCS_CACHE_CAPACITY, onRemoveFromCacheCallback);
  }

  public LicenseClient getLicenseClient(LicenseScope licenseScope)
    throws LicenseClientUnavailableException
  {
    boolean isLocalVcScope = true;
    try {
      isLocalVcScope = this._scopeResolver.isLocalVcScope(licenseScope);
    } catch (ScopeResolverException e) {
      // When the resolver fails, the client goes to the time-based cache, whose entries expire,
      // rather than into the single local slot.
      isLocalVcScope = false;

      this._logger.warn("Unable to determine whether local VC cache should be used. Using the non-local VCs one, as it gets invalidated on a timer basis and couldn't do much harm.");
    }

    LicenseClient result;
    if (isLocalVcScope)
      result = getLicenseClientUsingLocalVcCache(licenseScope);
    else {
      result = getLicenseClientUsingNonLocalVcsCache(licenseScope);
    }
    return result;
  }

  /**
   * Neither cache is touched here; disposal is passed directly to the wrapped provider.
   */
  public void disposeLicenseClient(LicenseClient licenseClient)
  {
    this._licenseClientProvider.disposeLicenseClient(licenseClient);
  }

  public void destroy() {
    this._localVcLsClientCache.invalidate();
    this._nonLocalVcScopeToLsClientCache.invalidate();
  }

  /**
   * Every local-VC scope shares the one fixed key "localVc", so the client created for the first
   * local scope is returned for later local scopes until it is evicted.
   */
  private LicenseClient getLicenseClientUsingLocalVcCache(LicenseScope licenseScope) throws LicenseClientUnavailableException {
    LicenseClient result = this._localVcLsClientCache.get("localVc");
    if (result == null)
      synchronized (this._localVcLsClientCache) {
        result = this._localVcLsClientCache.get("localVc");
        if (result == null) {
          result = this._licenseClientProvider.getLicenseClient(licenseScope);
          this._localVcLsClientCache.put("localVc", result);
        }
      }
    return result;
  }

  /**
   * The key is the LicenseScope itself, so scopes with equal ids share one client until its entry
   * expires or is evicted.
   */
  private LicenseClient getLicenseClientUsingNonLocalVcsCache(LicenseScope licenseScope) throws LicenseClientUnavailableException
  {
    LicenseClient result = this._nonLocalVcScopeToLsClientCache.get(licenseScope);
    if (result == null)
      synchronized (this._nonLocalVcScopeToLsClientCache) {
        result = this._nonLocalVcScopeToLsClientCache.get(licenseScope);
        if (result == null) {
          result = this._licenseClientProvider.getLicenseClient(licenseScope);
          this._nonLocalVcScopeToLsClientCache.put(licenseScope, result);
        }
      }
    return result;
  }
}
