package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientException;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseClientUnavailableException;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.ScopeResolver;
import com.vmware.license.client.cis.ls.ScopeResolverException;
import com.vmware.license.client.cis.ls.VpxLicenseServiceLocator;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.util.concurrent.QueuingCachedThreadPool;
import com.vmware.vise.util.concurrent.ThreadPoolFactory;
import com.vmware.vise.util.debug.TimeMonitor;
import com.vmware.vise.vim.commons.vmomi.SharedHttpConfigPool;
import com.vmware.vise.vim.connections.SiteAffinityServerEndpointProvider;

import java.net.URI;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates license clients for a scope, logs them into the license service, and logs them out and
 * closes them in the background.
 */
public class LicenseClientProviderImpl implements LicenseClientProvider {

   //Expiration policy for logout tasks is 10 hours, after which such
   //logout would be skipped
   private static final Long LOGOUT_TASK_EXPIRATION_HOURS = 10L;

   /**
    * A logout taking longer than 2 s (2,000,000,000 ns) has its duration logged.
    */
   private static final long LOGOUT_THRESHOLD_IN_NANOS =
         TimeUnit.SECONDS.toNanos(2);

   /**
    * A close taking longer than 2 s (2,000,000,000 ns) has its duration logged.
    */
   private static final long CLOSE_THRESHOLD_IN_NANOS =
         TimeUnit.SECONDS.toNanos(2);
   
   // logger
   private final Log _logger = LogFactory.getLog(LicenseClientProviderImpl.class);
   
   private final LicenseClientFactory _licenseClientFactory;
   private final ScopeResolver _scopeResolver;
   private final VpxLicenseServiceLocator _vpxLicenseServiceLocator;
   private final SharedHttpConfigPool _sharedHttpConfigPool;
   private final LicenseClientFactory.LicenseClientAutomaticAuthenticator _licenseClientAuthenticator;
   
   //Thread pool that is used to logout the license clients in background
   private final Executor _logoutExecutor;
   
   /**
    * asyncTasksThreadKeepAliveTime is read as minutes, so 5 keeps idle threads for 5 minutes.
    * Logout tasks still waiting after 10 hours are cancelled under the CANCEL policy.
    */
   public LicenseClientProviderImpl(
         final LicenseClientFactory licenseClientFactory,
         final ScopeResolver scopeResolver,
         final VpxLicenseServiceLocator vpxLicenseServiceLocator,
         final SharedHttpConfigPool sharedHttpConfigPool,
         final LicenseClientFactory.LicenseClientAutomaticAuthenticator licenseClientAuthenticator,
         final int asyncTasksThreadPoolSize,
         final ThreadFactory asyncTasksThreadFactory,
         final long asyncTasksThreadKeepAliveTime) {

      _licenseClientFactory = licenseClientFactory;
      _scopeResolver = scopeResolver;
      _vpxLicenseServiceLocator = vpxLicenseServiceLocator;
      _sharedHttpConfigPool = sharedHttpConfigPool;
      _licenseClientAuthenticator = licenseClientAuthenticator;
      
      //Note: a cached thread pool is used here, as opposed to
      //a fixed thread pool. This allows execution of multiple logout tasks in 
      //parallel.
      _logoutExecutor = ThreadPoolFactory.newQueingCachedThreadPool(
            asyncTasksThreadPoolSize,
            asyncTasksThreadFactory,
            LOGOUT_TASK_EXPIRATION_HOURS,
            TimeUnit.HOURS,
            asyncTasksThreadKeepAliveTime,
            TimeUnit.MINUTES,
            QueuingCachedThreadPool.TaskExpirationPolicy.CANCEL);
   }
      
   @Override
   public LicenseClient getLicenseClient(LicenseScope scope)
         throws LicenseClientUnavailableException {

      // A null scope is rejected before any VC lookup or client creation.
      ValidationUtil.paramsNotNull(scope);
      
      LicenseClient licenseClient = null;
      try {
         
         //Create license client to the VC with the ID contained in the scope
         licenseClient = buildLicenseClient(scope);
         
      } catch (LicenseClientException licenseClientEx) {
         // Factory failures reach callers as CREATION_FAILED. Failures to locate the service
         // already come out of getLsUri as LOCATION_UNAVAILABLE.
         throw new LicenseClientUnavailableException(licenseClientEx, 
               LicenseClientUnavailableException.Reason.CREATION_FAILED);
      }
      
      //Login the newly created client to the LS endpoint
      _licenseClientAuthenticator.login(licenseClient);
      
      // The client is returned already logged in. disposeLicenseClient is the path that logs it
      // out and closes it.
      return licenseClient;
   }
   
   @Override
   public void disposeLicenseClient(final LicenseClient licenseClient) {
      // Null is rejected on the calling thread before any task is queued, so the caller sees the
      // error.
      ValidationUtil.paramsNotNull(licenseClient);
      
      //Logout the license client in a background thread
      _logoutExecutor.execute(new Runnable() {
         // Logout has to come first because it is a call to the service and close releases the
         // client's resources. Both helpers swallow their exceptions, so close still runs when
         // logout fails.
         @Override
         public void run() {
            //Logout the license client from the service
            logoutLicenseClient(licenseClient);
            
            //Close the license client resources
            closeLicenseClient(licenseClient);
         }
      });
   }
   
   /**
    * The HTTP configuration is pooled by the scope's string form, so clients for equal scopes
    * share one configuration.
    */
   private LicenseClient buildLicenseClient(LicenseScope scope)
         throws LicenseClientUnavailableException {
      
      HttpConfiguration httpConfig = _sharedHttpConfigPool.getHttpConfig(
            scope.toString());

      // If the VC id or the service URI cannot be resolved, this throws before any client is
      // created.
      URI licenseServiceURI = getLsUri(scope);
      
      LicenseClient licenseClient = null;
      
      // Only the local VC scope gets the site-affinity endpoint provider. Remote scopes, and
      // scopes whose locality cannot be determined, get a client bound to a single URI.
      if (shouldEnableSiteAffinity(scope)) {
         //Create HA CIS License Service endpoint provider that provides to the license client multiple LS endpoints URI's
         SiteAffinityServerEndpointProvider serviceEndpointProvider = 
               new SiteAffinityServerEndpointProvider(licenseServiceURI);
         
         //Create license client with HA enabled
         licenseClient = _licenseClientFactory.createClient(
               serviceEndpointProvider, 
               httpConfig);
      } else {
         //Create license client with HA not enabled
         licenseClient =_licenseClientFactory.createClient(
               licenseServiceURI, 
               httpConfig);
      }     
      
      return licenseClient;
   }

   /**
    * Every failure is reported as LOCATION_UNAVAILABLE, unchecked exceptions included.
    */
   private URI getLsUri(LicenseScope scope) throws LicenseClientUnavailableException {
      try {
         //Retrieve VC ID from the scope
         String vcId = _scopeResolver.getVcId(scope);
         
         //Get the URI of the license service
         return _vpxLicenseServiceLocator.getLicenseServiceUriForVc(vcId);
      } catch (Exception ex) {
         throw new LicenseClientUnavailableException(ex, 
               LicenseClientUnavailableException.Reason.LOCATION_UNAVAILABLE);
      }
   }

   /**
    * A resolver error is logged and treated as a non-local scope, so client creation goes on
    * instead of failing.
    */
   private boolean shouldEnableSiteAffinity(final LicenseScope scope) {
      boolean shouldEnbableSiteAffinity = false;
      try {
         shouldEnbableSiteAffinity = _scopeResolver.isLocalVcScope(scope);
      } catch (ScopeResolverException szEx) {
         _logger.warn("Unable to determine if the scope is local. " +
               "Assuming not and creating not PSC HA capable local LicenseClient: ", szEx);
      }
      
      return shouldEnbableSiteAffinity;
   }
   
   /**
    * Invoke logout to the ls service
    * @param licenseClient
    */
   private void logoutLicenseClient(LicenseClient licenseClient) {
      // Only the logout call is timed, and the finally block logs a slow duration even when the
      // call throws.
      TimeMonitor timeMonitor = new TimeMonitor();
      try {
         //Execute logout operation on the ls service with time monitoring
         timeMonitor.init();
         // Errors are logged and swallowed because nothing waits on this background task and close
         // must still run.
         licenseClient.logout();
      } catch (Exception e) {
         //Swallow the exception since the logout operation is asynchronous
         _logger.error("Failed to logout license client: " + licenseClient, e);
      } finally {
         //We are interested in seeing all the time we spend on the logout operation
         timeMonitor.logTimeIfExceeding(LOGOUT_THRESHOLD_IN_NANOS, 
               "LicenseClient.logout", 
               LicenseClient.class, 
               licenseClient);
      }
   }
   
   /**
    * Close the license client explicitly releasing the 
    * bound resources
    * @param licenseClient
    */
   private void closeLicenseClient(LicenseClient licenseClient) {
      // Only the close call is timed, and the finally block logs a slow duration even when the
      // call throws.
      TimeMonitor timeMonitor = new TimeMonitor();
      try {
         //Execute close operation on the license client with time monitoring
         timeMonitor.init();
         licenseClient.close();
      } catch (Exception e) {
         //Swallow the exception since the close operation is asynchronous
         _logger.error("Failed to close license client: " + licenseClient, e);
      } finally {
         //We are interested in seeing all the time we spend on the close operation
         timeMonitor.logTimeIfExceeding(CLOSE_THRESHOLD_IN_NANOS, 
               "LicenseClient.close", 
               LicenseClient.class, 
               licenseClient);
      }
   }
}
