package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.impl.LruCacheImpl;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.LsVmodlVersionSelector;
import com.vmware.license.client.cis.ls.scope.ScopeResolver;
import com.vmware.license.client.cis.ls.scope.ScopeResolverException;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.vcservice.VcService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Caching wrapper on the {@link LsVmodlVersionSelector} implementation.
 *
 */
public class CacheLsVmodlVersionSelectorImpl implements LsVmodlVersionSelector {

   private final Log _logger = LogFactory.getLog(CacheLsVmodlVersionSelectorImpl.class);

   /**
    * The LRU cache keeps only the two most recently used SSO domains. A third domain evicts the
    * least recently used one, which is selected again on its next request.
    */
   private static final int LOCAL_CACHE_INITIAL_CAPACITY = 2;

   private final LsVmodlVersionSelector _lsVmodlVersionSelector;
   private final ScopeResolver _scopeResolver;

   /**
    * The cache is keyed by SSO domain id, so VCs in the same domain share one selected version.
    */
   private Cache<String, Class<?>> _localSsoDomainLsVmodlVersionCache;

   /**
    * Constructor.
    *
    * @param lsVmodlVersionSelector
    *           LS Vmodl version selector.
    * @param scopeResolver
    *           Scope resolver.
    */
   public CacheLsVmodlVersionSelectorImpl(
         LsVmodlVersionSelector lsVmodlVersionSelector, ScopeResolver scopeResolver) {

      // The cache wrapper gets the data from the supplied LS VMODL version selector.
      _lsVmodlVersionSelector = lsVmodlVersionSelector;

      _scopeResolver = scopeResolver;

      // Initializing the cache.
      _localSsoDomainLsVmodlVersionCache =
            new LruCacheImpl<String, Class<?>>(LOCAL_CACHE_INITIAL_CAPACITY);
   }

   /**
    * Gets the best LS VMODL version for communicating with the LS REST API.
    *
    * @param licenseScope
    *           License scope of the VC/Host connection.
    *
    * @return LS VMODL version.
    */
   @Override
   public Class<?> getLicenseServiceVmodlVersion(LicenseScope licenseScope) {

      String domainId = null;

      try {

         // Get the VC's unique identifier.
         String vcId = _scopeResolver.getVcId(licenseScope);
         // Get the unique identifier of the SsoDomain to which the VC is connected.
         VcService vcService = VimSessionUtil.getService(vcId);
         // Only ScopeResolverException is caught here. Exceptions from getService or getSsoDomain
         // reach the caller.
         domainId = vcService.getSsoDomain().getId();
      } catch (ScopeResolverException e) {
         // After this error domainId is still null, and the lookup and put below run with that
         // null key.
         _logger.error("The scope for which the LS version has to be determined, "
            + "can't be resolved! Error: " + e);
      }

      Class<?> lsVmodlVersion = null;

      // We've got a valid LS version in the local cache iff the SsoDomainId is identified in the
      // cache.
      if (_localSsoDomainLsVmodlVersionCache.contains(domainId)) {
         lsVmodlVersion = _localSsoDomainLsVmodlVersionCache.get(domainId);
      }
      else {
         // If an LS version couldn't be identified in the local cache, we're invoking the VMODL
         // version selector provided by the input parameter.
         lsVmodlVersion = _lsVmodlVersionSelector.getLicenseServiceVmodlVersion(licenseScope);
         // Cache the version.
         _localSsoDomainLsVmodlVersionCache.put(domainId, lsVmodlVersion);
      }

      return lsVmodlVersion;
   }
}
