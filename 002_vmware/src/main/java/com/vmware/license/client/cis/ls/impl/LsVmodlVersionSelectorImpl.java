package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.LsVmodlVersionSelector;
import com.vmware.license.client.cis.ls.scope.ScopeResolver;
import com.vmware.license.client.cis.ls.scope.ScopeResolverException;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.vim.binding.cis.license.version.dev;
import com.vmware.vim.binding.cis.license.version.version1;
import com.vmware.vim.binding.cis.license.version.version2;
import com.vmware.vim.binding.cis.license.version.version4;
import com.vmware.vim.binding.cis.license.version.version5;
import com.vmware.vise.util.Pair;
import com.vmware.vise.util.Version;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Selects the best VMODL interface version for communicating with the LS REST API.
 *
 */
public class LsVmodlVersionSelectorImpl implements LsVmodlVersionSelector {

   private final Log _logger = LogFactory.getLog(LsVmodlVersionSelectorImpl.class);

   /**
    * This list must stay sorted by ascending LS version. The lookup loop keeps the last entry that
    * does not exceed the LS version and stops at the first entry above it.
    */
   private static final List<Pair<Version, Class<?>>> lsVersionsToLsVmodlVersions =
         new ArrayList<Pair<Version, Class<?>>>();

   static {
      // Entry versions use four components to match convertLsVersionTextToVersion, which appends
      // ".0" to the LS version text.
      lsVersionsToLsVmodlVersions.add(new Pair<Version, Class<?>>(
            new Version("1.0.0.0"), version1.class));
      lsVersionsToLsVmodlVersions.add(new Pair<Version, Class<?>>(
            new Version("6.5.0.0"), version2.class));
      lsVersionsToLsVmodlVersions.add(new Pair<Version, Class<?>>(
            new Version("6.7.0.0"), dev.class));
      lsVersionsToLsVmodlVersions.add(new Pair<Version, Class<?>>(
            new Version("6.8.0.0"), version4.class));
      lsVersionsToLsVmodlVersions.add(new Pair<Version, Class<?>>(
            new Version("7.0.0.0"), version5.class));
   };

   private final SsoSpecificTopologyInfoProviderFactory _topologyInfoProviderFactory;
   private final ScopeResolver _scopeResolver;

   /**
    * Constructor.
    *
    * @param topologyInfoProviderFactory
    *           Topology info provider factory.
    * @param scopeResolver
    *           Scope resolver.
    */
   public LsVmodlVersionSelectorImpl(
         SsoSpecificTopologyInfoProviderFactory topologyInfoProviderFactory,
         ScopeResolver scopeResolver) {

      _topologyInfoProviderFactory = topologyInfoProviderFactory;
      _scopeResolver = scopeResolver;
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

      // Default to version1 if no better version can be determined.
      Class<?> lsVmodlVersion = version1.class;

      String lsVersion = null;

      // Every failure path here leaves lsVersion null, so the version1 default is returned.
      try {
         String vcId = _scopeResolver.getVcId(licenseScope);

         SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider =
               _topologyInfoProviderFactory.getTopologyInfoProviderForVc(vcId);

         // A missing topology provider also leaves lsVersion null, and so also yields version1.
         if (ssoSpecificTopologyInfoProvider != null) {
            lsVersion = ssoSpecificTopologyInfoProvider.getLicenseServiceVersion();
         }
      } catch (TopologyInfoRetrievalException e) {
         _logger.error("License service's version could not be retrieved! "
            + "Defaulting to version1! Error: " + e);
      } catch (ScopeResolverException e) {
         _logger.error("The scope for which the LS version has to be determined, "
            + "can't be resolved! Error: " + e);
      }

      Version convertedLsVersion = convertLsVersionTextToVersion(lsVersion);

      if (convertedLsVersion != null) {
         for (Pair<Version, Class<?>> lsVersionToVmodlVersionPair :
            lsVersionsToLsVmodlVersions) {

            if (convertedLsVersion.compareTo(lsVersionToVmodlVersionPair.first) >= 0) {
               lsVmodlVersion = lsVersionToVmodlVersionPair.second;
            } else {
               break;
            }
         }
      }

      return lsVmodlVersion;
   }

   /**
    * Converts the LS version string to a {@link Version} by appending a ".0" component,
    * e.g. "6.5.0" becomes "6.5.0.0".
    *
    * @param lsVersion
    *           The LS version string.
    *
    * @return The converted version or null if null/empty string
    *         is supplied.
    */
   private Version convertLsVersionTextToVersion(String lsVersion) {

      // Null or empty input yields no version.
      if (StringUtils.isEmpty(lsVersion)) {
         return null;
      }

      String versionFormattedLsVersion = lsVersion.concat(".0");

      return new Version(versionFormattedLsVersion);
   }
}
