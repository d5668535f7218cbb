/*
 * Declares two ways to build a LicenseClient: from a fixed endpoint URI or from a
 * ServerEndpointProvider. Each way also takes the VMODL version class, the SSO domain and the HTTP
 * configuration.
 */
package com.vmware.license.client.cis.ls;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vim.vmomi.client.ext.ServerEndpointProvider;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;

import java.net.URI;

/**
 * Creates license clients for a given LS endpoint, VMODL version and SSO
 * domain.
 */
public interface InternalLicenseClientFactory {

   LicenseClient createClient(
      URI uri,
      Class<?> vmodlVersion,
      SsoDomain ssoDomain,
      HttpConfiguration httpConfig);

   /**
    * In this variant the endpoint comes from the provider rather than from a fixed URI.
    */
   LicenseClient createClient(
      ServerEndpointProvider serverEndpointProvider,
      Class<?> vmodlVersion,
      SsoDomain ssoDomain,
      HttpConfiguration httpConfig);
}
