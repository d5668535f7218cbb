package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.cis.license.client.impl.LicenseClientImpl;
import com.vmware.cis.license.client.vmomi.VmodlContextLoader;
import com.vmware.license.client.cis.ls.InternalLicenseClientFactory;
import com.vmware.license.client.cis.ls.LsVmodlVersionSelector;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;
import com.vmware.vim.vmomi.client.ext.ServerEndpointProvider;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;

import java.net.URI;
import java.util.concurrent.Executor;

/**
 * License client factory - any LicenseClient created via the factory will be
 * an instance of {@link DomainSpecificLicenseClientImpl}.
 *
 * This factory instance performs additional initializations that ensures the
 * underlying "licenseservice" VMODL is populated
 */
public class OsgiLicenseClientFactoryImpl implements
      InternalLicenseClientFactory {
   /**
    * The LS VMODL version selector.
    */
   private final LsVmodlVersionSelector _lsVmodlVersionSelector;

   /**
    * The LS vmodl package.
    */
   private final String _vmodlPackage;

   /**
    * The thread pool.
    */
   private final Executor _threadPool;

   /**
    * The client authenticator.
    */
   private LicenseClientFactory.LicenseClientAutomaticAuthenticator _clientAuthenticator;

   /**
    * The invocation interceptor.
    */
   private InvocationInterceptor _invocationInterceptor;

   /**
    * The result interceptor.
    */
   private ResultInterceptor _resultInterceptor;


   /**
    * The collaborators are fixed here, but the authenticator and interceptors come from setters
    * and stay null until those are called.
    */
   public OsgiLicenseClientFactoryImpl(
      LsVmodlVersionSelector lsVmodlVersionSelectorImpl,
      String vmodlPackage,
      Executor threadPool) {
      super();
      _lsVmodlVersionSelector = lsVmodlVersionSelectorImpl;
      _vmodlPackage = vmodlPackage;
      _threadPool = threadPool;
   }

   /**
    * Sets the client authenticator.
    *
    * @param clientAuthenticator the client authenticator.
    */
   public void setClientAuthenticator(
      LicenseClientFactory.LicenseClientAutomaticAuthenticator clientAuthenticator) {
      _clientAuthenticator = clientAuthenticator;
   }

   /**
    * Sets the invocation interceptor.
    *
    * @param invocationInterceptor the invocation interceptor.
    */
   public void setInvocationInterceptor(
      InvocationInterceptor invocationInterceptor) {
      _invocationInterceptor = invocationInterceptor;
   }

   /**
    * Sets the result interceptor.
    *
    * @param resultInterceptor the result interceptor.
    */
   public void setResultInterceptor(ResultInterceptor resultInterceptor) {
      _resultInterceptor = resultInterceptor;
   }

   /**
    * Swaps the thread context class loader for the one that defined SystemManagementService while
    * VmodlContextLoader loads the package. The finally block restores the caller's loader even if
    * initialisation throws.
    */
   public void initVmodl() {
      // set the correct classloader
      ClassLoader bundleClassLoader = SystemManagementService.class.getClassLoader();
      ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
      try {
         Thread.currentThread().setContextClassLoader(bundleClassLoader);
         VmodlContextLoader.initContext(new String[] { _vmodlPackage });
      }
      finally {
         Thread.currentThread().setContextClassLoader(currentLoader);
      }
   }

   @Override
   public LicenseClient createClient(
      URI licenseUri,
      Class<?> lsVmodlVersion,
      SsoDomain ssoDomain,
      HttpConfiguration httpConfig) {
      // Each call builds a new client from whatever the authenticator and interceptor fields hold
      // at this moment. A setter called later does not change clients that were already created.
      LicenseClientImpl client =
            new DomainSpecificLicenseClientImpl(lsVmodlVersion, _threadPool,
                  licenseUri, httpConfig, _clientAuthenticator,
                  _invocationInterceptor, _resultInterceptor, ssoDomain);
      return client;
   }

   /**
    * Same as the URI overload, except the endpoint comes from the provider instead of a fixed URI.
    * The same rule about setter timing applies.
    */
   @Override
   public LicenseClient createClient(ServerEndpointProvider licenseUriProvider,
         Class<?> lsVmodlVersion, SsoDomain ssoDomain,
         HttpConfiguration httpConfig) {
      LicenseClientImpl client =
            new DomainSpecificLicenseClientImpl(lsVmodlVersion, _threadPool,
                  licenseUriProvider, httpConfig, _clientAuthenticator,
                  _invocationInterceptor, _resultInterceptor, ssoDomain);
      return client;
   }
}
