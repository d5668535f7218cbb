package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientException;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseClientUnavailableException;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.LsVmodlVersionSelector;
import com.vmware.license.client.cis.ls.VpxLicenseServiceLocator;
import com.vmware.license.client.cis.ls.scope.ScopeResolver;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vise.util.debug.TimeMonitor;
import com.vmware.vise.util.sidecar.SidecarUrlService;
import com.vmware.vise.vim.commons.vmomi.SharedHttpConfigPool;
import com.vmware.vise.vim.connections.SiteAffinityServerEndpointProvider;

import java.net.URI;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * {@link LicenseClientProvider} implementation that dynamically builds the required
 * {@link LicenseClient} on each request.
 *
 */
public class LicenseClientProviderImpl implements LicenseClientProvider {

   // Logout durations above this threshold get logged.
   private static final long LOGOUT_THRESHOLD_IN_NANOS = TimeUnit.SECONDS.toNanos(2L);

   // Close durations above this threshold get logged.
   private static final long CLOSE_THRESHOLD_IN_NANOS = TimeUnit.SECONDS.toNanos(2L);

   private final Log _logger = LogFactory.getLog(LicenseClientProviderImpl.class);

   private final OsgiLicenseClientFactoryImpl _licenseClientFactory;
   private final ScopeResolver _scopeResolver;
   private final VpxLicenseServiceLocator _vpxLicenseServiceLocator;
   private final SharedHttpConfigPool _sharedHttpConfigPool;
   private final LicenseClientFactory.LicenseClientAutomaticAuthenticator _licenseClientAuthenticator;
   private final Executor _logoutExecutor;
   private final LsVmodlVersionSelector _lsVmodlVersionSelector;
   private final SidecarUrlService _sidecarUrlService;

   /**
    * Constructor.
    *
    * @param licenseClientFactory
    *           {@link OsgiLicenseClientFactoryImpl} instance.
    * @param scopeResolver
    *           {@link ScopeResolver} instance.
    * @param vpxLicenseServiceLocator
    *           {@link VpxLicenseServiceLocator} instance.
    * @param sharedHttpConfigPool
    *           {@link SharedHttpConfigPool} instance.
    * @param licenseClientAuthenticator
    *           {@link LicenseClientFactory.LicenseClientAutomaticAuthenticator} instance.
    * @param logoutThreadPoolExecutor
    *           an executor used for executing a logout method.
    * @param lsVmodlVersionSelector
    *           VMODL Version Selector for getting the LS VMODL used during {@link LicenseClient}
    *           build.
    * @param sidecarUrlService
    *           A {@link SidecarUrlService} instance.
    */
   public LicenseClientProviderImpl(OsgiLicenseClientFactoryImpl licenseClientFactory,
         ScopeResolver scopeResolver, VpxLicenseServiceLocator vpxLicenseServiceLocator,
         SharedHttpConfigPool sharedHttpConfigPool,
         LicenseClientFactory.LicenseClientAutomaticAuthenticator licenseClientAuthenticator,
         Executor logoutThreadPoolExecutor, LsVmodlVersionSelector lsVmodlVersionSelector,
         SidecarUrlService sidecarUrlService) {

      _licenseClientFactory = licenseClientFactory;
      _scopeResolver = scopeResolver;
      _vpxLicenseServiceLocator = vpxLicenseServiceLocator;
      _sharedHttpConfigPool = sharedHttpConfigPool;
      _licenseClientAuthenticator = licenseClientAuthenticator;
      _logoutExecutor = logoutThreadPoolExecutor;
      _lsVmodlVersionSelector = lsVmodlVersionSelector;
      _sidecarUrlService = sidecarUrlService;
   }

   /**
    * Gets a new license client based on provided input.
    *
    * @param scope
    *           input parameter for calculating the new license client.
    *
    * @return the dynamically built license client.
    *
    * @throws LicenseClientUnavailableException
    *            if we couldn't get a license client.
    */
   @Override
   public LicenseClient getLicenseClient(LicenseScope scope)
         throws LicenseClientUnavailableException {

      // A null scope is rejected before the thread's context class loader is changed.
      Validate.notNull(scope);

      // The caller's context class loader is saved here so it can be restored in the finally
      // block, even if building or login throws.
      ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
      ClassLoader licenseServiceBundleClassLoader = this.getClass().getClassLoader();

      LicenseClient resultLicenseClient = null;

      try {
         // Building and login run with this bundle's class loader as the context loader. Any code
         // that loads classes through the context loader then sees this bundle's classes.
         Thread.currentThread().setContextClassLoader(licenseServiceBundleClassLoader);
         try {
            resultLicenseClient = buildLicenseClient(scope);
         } catch (LicenseClientException e) {
            // Only LicenseClientException becomes CREATION_FAILED. A
            // LicenseClientUnavailableException from buildLicenseClient passes through with its
            // own LOCATION_UNAVAILABLE reason.
            throw new LicenseClientUnavailableException(e,
                  LicenseClientUnavailableException.Reason.CREATION_FAILED);
         }
         // Login happens before the class loader is restored, so it runs under the same loader as
         // the build.
         _licenseClientAuthenticator.login(resultLicenseClient);
      } finally {
         Thread.currentThread().setContextClassLoader(oldClassLoader);
      }

      return resultLicenseClient;
   }

   /**
    * Disposes a license client.
    *
    * @param licenseClient
    *           the license client.
    */
   @Override
   public void disposeLicenseClient(LicenseClient licenseClient) {
      // A null client fails here, on the caller's thread, and not later inside the executor.
      Validate.notNull(licenseClient);

      // Logging out and closing the license client are done in a separate thread.
      _logoutExecutor.execute(new Runnable() {
         @Override
         public void run() {
            // Logout runs before close. Each step catches and logs its own exceptions, so close
            // still runs when logout fails, and the executor thread never sees an exception.
            logoutLicenseClient(licenseClient);
            closeLicenseClient(licenseClient);
         }
      });
   }

   /**
    * Dynamically builds a new license client.
    *
    * @param licenseScope
    *           the data needed to build the license client.
    *
    * @return the built license client.
    *
    * @throws LicenseClientUnavailableException
    *            if the location of the LS cannot be determined.
    */
   private LicenseClient buildLicenseClient(LicenseScope licenseScope)
      throws LicenseClientUnavailableException {

      // Configure HTTP/SSL settings
      HttpConfiguration httpConfig = _sharedHttpConfigPool.getHttpConfig(licenseScope.toString());

      // Get the URI and SsoDomain, which identify the VPX service which has the LS extension.
      URI lsUri = getLsUri(licenseScope);
      // Create the URI, to which we can connect with the VECS certificate.
      URI sidecarUri =
         _sidecarUrlService.createSidecarUrl(lsUri, SidecarUrlService.CertificateAuthority.VECS);
      // A failure to resolve the domain is reported as LOCATION_UNAVAILABLE, the same reason
      // getLsUri uses.
      SsoDomain ssoDomain = getSsoDomain(licenseScope);

      // Get the LS VMODL Version to use for this scope.
      Class<?> lsVmodlVersion = _lsVmodlVersionSelector.getLicenseServiceVmodlVersion(licenseScope);

      LicenseClient resultLicenseClient = null;

      // Optionally hook up the site affinity code.
      boolean enableSiteAffinity = shouldEnableSiteAffinity(licenseScope);
      // shouldEnableSiteAffinity always returns false, so only the fixed sidecar URI branch ever
      // runs.
      if (enableSiteAffinity) {
         resultLicenseClient =
            _licenseClientFactory.createClient(new SiteAffinityServerEndpointProvider(sidecarUri),
               lsVmodlVersion, ssoDomain, httpConfig);
      } else {
         resultLicenseClient =
            _licenseClientFactory.createClient(sidecarUri, lsVmodlVersion, ssoDomain, httpConfig);
      }

      return resultLicenseClient;
   }

   /**
    * Gets the LS URI for the VC which identifies a part of the input LicenseScope.
    *
    * @param licenseScope
    *           The license scope that has to be qualified.
    *
    * @return LsUri
    *           LS URI for the VC which identifies a part of the input LicenseScope.
    *
    * @throws LicenseClientUnavailableException
    *            throw an exception if LS information can't be retrieved.
    */
   private URI getLsUri(LicenseScope licenseScope) throws LicenseClientUnavailableException {
      // Every exception from resolving the VC id or locating the URI, checked or unchecked, is
      // wrapped as LOCATION_UNAVAILABLE.
      URI resultLsUri = null;

      try {
         String vcId = _scopeResolver.getVcId(licenseScope);
         resultLsUri = _vpxLicenseServiceLocator.getLicenseServiceUriForVc(vcId);
      } catch (Exception e) {
         throw new LicenseClientUnavailableException(e,
               LicenseClientUnavailableException.Reason.LOCATION_UNAVAILABLE);
      }

      return resultLsUri;
   }

   /**
    * Get the SsoDomain for this LicenseScope.
    *
    * @param licenseScope
    *           The license scope that has to be qualified.
    *
    * @return SsoDomain of the VC associated with this LicenseScope.
    *
    * @throws LicenseClientUnavailableException
    *            throw an exception if VC SsoDomain info  couldn't be retrieved successfully.
    */
   private SsoDomain getSsoDomain(LicenseScope licenseScope)
         throws LicenseClientUnavailableException {

      SsoDomain ssoDomain = null;

      try {
         ssoDomain =_scopeResolver.getSsoDomain(licenseScope);
      } catch (Exception e) {
         throw new LicenseClientUnavailableException(e,
               LicenseClientUnavailableException.Reason.LOCATION_UNAVAILABLE);
      }

      return ssoDomain;
   }

   /**
    * This returns false for every scope and ignores its argument.
    */
   private boolean shouldEnableSiteAffinity(LicenseScope licenseScope) {
      // Site affinity is currently disabled.
      return false;
   }

   /**
    * Logs out the supplied license client and catches any exception.
    */
   private void logoutLicenseClient(LicenseClient licenseClient) {
      // The duration is checked in finally, so a slow logout is logged whether it succeeded or
      // failed. It is logged only when it exceeds 2 seconds.
      TimeMonitor timeMonitor = new TimeMonitor();
      try {
         timeMonitor.init();
         licenseClient.logout();
      } catch (Exception e) {
         _logger.error("Failed to logout license client: " + licenseClient, e);
      } finally {
         timeMonitor.logTimeIfExceeding(LOGOUT_THRESHOLD_IN_NANOS,
            "LicenseClient.logout",
            LicenseClient.class,
            licenseClient);
      }
   }

   /**
    * Closes the supplied license client and catches any exception.
    */
   private void closeLicenseClient(LicenseClient licenseClient) {
      // The same pattern applies here: a close slower than 2 seconds is logged even if it threw.
      TimeMonitor timeMonitor = new TimeMonitor();
      try {
         timeMonitor.init();
         licenseClient.close();
      } catch (Exception e) {
         _logger.error("Failed to close license client: " + licenseClient, e);
      } finally {
         timeMonitor.logTimeIfExceeding(CLOSE_THRESHOLD_IN_NANOS,
            "LicenseClient.close",
            LicenseClient.class,
            licenseClient);
      }
   }
}
