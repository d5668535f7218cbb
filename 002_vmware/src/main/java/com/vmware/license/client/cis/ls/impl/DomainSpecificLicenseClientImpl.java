/*
 * Builds a license client that works like LicenseClientImpl but also carries the SsoDomain it was
 * created for, exposed through DomainInfo. The two constructors differ only in how the license
 * service endpoint is given, a fixed URI or a ServerEndpointProvider. Both pass every other
 * argument straight to the superclass and then store the domain.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.cis.license.client.impl.LicenseClientImpl;
import com.vmware.license.client.cis.ls.DomainInfo;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vim.vmomi.client.ext.InvocationInterceptor;
import com.vmware.vim.vmomi.client.ext.ResultInterceptor;
import com.vmware.vim.vmomi.client.ext.ServerEndpointProvider;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;

import java.net.URI;
import java.util.concurrent.Executor;

/**
 * DomainSpecificLicenseClientImpl extends {@link LicenseClientImpl} and adds a {@link SsoDomain}
 * included in the {@link DomainInfo} interface.
 *
 */
public class DomainSpecificLicenseClientImpl extends LicenseClientImpl implements DomainInfo {
   /**
    * Set once in either constructor and never changed afterwards; nothing here checks it, so it is
    * null if the caller passed null.
    */
   private final SsoDomain _ssoDomain;

   @Override
   public SsoDomain getSsoDomain() {
      return _ssoDomain;
   }

   public DomainSpecificLicenseClientImpl(Class<?> versionClass,
         Executor threadPool, URI lsUri,
         HttpConfiguration httpConfig,
         LicenseClientFactory.LicenseClientAutomaticAuthenticator clientAuthenticator,
         InvocationInterceptor invocationInterceptor, ResultInterceptor resultInterceptor,
         SsoDomain ssoDomain) {

      super(versionClass, threadPool, lsUri, httpConfig, clientAuthenticator, invocationInterceptor,
            resultInterceptor);

      _ssoDomain = ssoDomain;
   }

   /**
    * Same as the URI constructor, except that the endpoint comes from a ServerEndpointProvider
    * instead of one fixed URI.
    */
   public DomainSpecificLicenseClientImpl(Class<?> versionClass,
         Executor threadPool,
         ServerEndpointProvider lsUriProvider,
         HttpConfiguration httpConfig,
         LicenseClientFactory.LicenseClientAutomaticAuthenticator clientAuthenticator,
         InvocationInterceptor invocationInterceptor, ResultInterceptor resultInterceptor,
         SsoDomain ssoDomain) {

      super(versionClass, threadPool, lsUriProvider, httpConfig, clientAuthenticator, invocationInterceptor,
            resultInterceptor);

      _ssoDomain = ssoDomain;
   }

}
