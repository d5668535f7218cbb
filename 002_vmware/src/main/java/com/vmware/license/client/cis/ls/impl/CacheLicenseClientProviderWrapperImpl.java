package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.CacheInvalidateCallback;
import com.vmware.cis.license.common.cache.impl.LruCacheImpl;
import com.vmware.cis.license.common.cache.impl.SimpleTimeBasedCacheImpl;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseClientUnavailableException;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.scope.ScopeResolver;
import com.vmware.license.client.cis.ls.scope.ScopeResolverException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cache wrapper implementation of {@link LicenseClientProvider}.
 *
 */
public class CacheLicenseClientProviderWrapperImpl implements LicenseClientProvider {

   private final Log _logger = LogFactory.getLog(CacheLicenseClientProviderWrapperImpl.class);

   /**
    * With capacity 1 and the single fixed key below, the local cache holds at most one client, and
    * every local-VC scope shares it.
    */
   private static final int LOCAL_VC_CACHE_CAPACITY = 1;
   private static final String LOCAL_VC_CACHE_KEY = "localVc";
   private static final int NON_LOCAL_VCS_CACHE_CAPACITY = 100;

   private final LicenseClientProvider _licenseClientProvider;
   private final ScopeResolver _scopeResolver;

   private final Cache<String, LicenseClient> _localVcLsClientCache;
   private final Cache<LicenseScope, LicenseClient> _nonLocalVcScopeToLsClientCache;

   public CacheLicenseClientProviderWrapperImpl(LicenseClientProvider licenseClientProvider,
         ScopeResolver scopeResolver, long nonLocalVcsCacheInvalidationIntervalInMs) {

      _licenseClientProvider = licenseClientProvider;
      _scopeResolver = scopeResolver;

      // Both caches share this callback, so a client removed from either cache is handed to the
      // wrapped provider for disposal rather than dropped.
      final CacheInvalidateCallback<LicenseClient> invalidateCallback = new CacheInvalidateCallback<LicenseClient>() {
         @Override
         public void cacheValueInvalidated(LicenseClient licenseClient) {
            // This will be called every time a value is evicted due to cache invalidation.
            _licenseClientProvider.disposeLicenseClient(licenseClient);
         }
      };

      _localVcLsClientCache = new LruCacheImpl<String, LicenseClient>(LOCAL_VC_CACHE_CAPACITY,
            invalidateCallback);
      // Entries here expire after the given interval, and at most 100 non-local scopes are held at
      // once.
      _nonLocalVcScopeToLsClientCache =
         new SimpleTimeBasedCacheImpl<LicenseScope, LicenseClient>(nonLocalVcsCacheInvalidationIntervalInMs,
            NON_LOCAL_VCS_CACHE_CAPACITY, invalidateCallback);
   }

   /**
    * Gets a cached license client for the provided scope, creating one if needed.
    *
    * @param scope
    *          input parameter for calculating the license client.
    *
    * @return the license client.
    *
    * @throws LicenseClientUnavailableException
    *           if we couldn't get a license client.
    */
   @Override
   public LicenseClient getLicenseClient(LicenseScope scope)
         throws LicenseClientUnavailableException {

      LicenseClient resultLicenseClient;

      boolean shouldUseLocalVcCache;

      try {
         shouldUseLocalVcCache = _scopeResolver.isLocalVcScope(scope);
      } catch (ScopeResolverException e) {
         // If for some reason we couldn't determine if this is for the local VC, we'll get an LS
         // client from the not local Vcs cache. This cache uses a time based replacement policy, so
         // this is a safer choice than using the LRU capacity-wise constrained one.
         shouldUseLocalVcCache = false;
         _logger.warn("Unable to determine whether local VC cache should be used. Using "
            + "the non-local VCs one, as it gets invalidated on a timer basis and "
            + "couldn't do much harm.");
      }

      if (shouldUseLocalVcCache) {
         resultLicenseClient = getLicenseClientUsingLocalVcCache(scope);
      } else {
         resultLicenseClient = getLicenseClientUsingNonLocalVcsCache(scope);
      }

      return resultLicenseClient;
   }

   /**
    * Disposes a license client.
    *
    * @param licenseClient
    *          the license client.
    */
   @Override
   public void disposeLicenseClient(LicenseClient licenseClient) {
      // This goes straight to the wrapped provider and leaves both caches untouched, so a client
      // that is still cached stays in the cache.
      _licenseClientProvider.disposeLicenseClient(licenseClient);
   }

   /**
    * This should be called upon de-registration.
    */
   public void destroy() {
      // Invalidation causes CacheInvalidateCallback to be called, which disposes the cached values.
      _localVcLsClientCache.invalidate();
      _nonLocalVcScopeToLsClientCache.invalidate();
   }

   /**
    * Because the key is fixed, the scope is only used when the first client is built. A later
    * local scope gets that same client.
    */
   private LicenseClient getLicenseClientUsingLocalVcCache(LicenseScope scope)
         throws LicenseClientUnavailableException {

      LicenseClient licenseClient = null;

      licenseClient = _localVcLsClientCache.get(LOCAL_VC_CACHE_KEY);

      // The first read takes no lock, so cache hits stay cheap. The second read under the lock
      // means two threads that miss at the same time build only one client.
      if (licenseClient == null) {
         synchronized (_localVcLsClientCache) {
            licenseClient = _localVcLsClientCache.get(LOCAL_VC_CACHE_KEY);
            if (licenseClient == null) {
               // If the provider throws, nothing is stored, and the next call tries again.
               licenseClient = _licenseClientProvider.getLicenseClient(scope);
               _localVcLsClientCache.put(LOCAL_VC_CACHE_KEY, licenseClient);
            }
         }
      }

      return licenseClient;
   }

   /**
    * This uses the same double-checked pattern, keyed by scope. The lock covers the whole cache,
    * so builds for different scopes run one at a time.
    */
   private LicenseClient getLicenseClientUsingNonLocalVcsCache(LicenseScope scope)
         throws LicenseClientUnavailableException {

      LicenseClient licenseClient = null;

      licenseClient = _nonLocalVcScopeToLsClientCache.get(scope);

      if (licenseClient == null) {
         synchronized (_nonLocalVcScopeToLsClientCache) {
            licenseClient = _nonLocalVcScopeToLsClientCache.get(scope);
            if (licenseClient == null) {
               licenseClient = _licenseClientProvider.getLicenseClient(scope);
               _nonLocalVcScopeToLsClientCache.put(scope, licenseClient);
            }
         }
      }

      return licenseClient;
   }
}
