/*
 * Logs a license client in with a SAML token issued by a service principal for an SSO domain. The
 * domain comes from the client itself when it implements DomainInfo and has one set; otherwise the
 * local SSO domain is used.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.license.client.cis.ls.DomainInfo;
import com.vmware.sso.tokenmgmt.SsoDomainHelper;
import com.vmware.vcenter.apigw.api.sso.ServicePrincipal;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vcenter.apigw.api.sso.tokenmgmt.SamlTokenEx;
import com.vmware.vim.sso.client.SamlToken;

import java.security.PrivateKey;

import org.apache.commons.lang3.Validate;

/**
 * Service Principal based implementation for
 * {@link LicenseClientFactory.LicenseClientAutomaticAuthenticator}.
 */
public class ServicePrincipalLicenseClientAutomaticAuthenticatorImpl
      implements LicenseClientFactory.LicenseClientAutomaticAuthenticator {

   private final ServicePrincipal _servicePrincipal;

   public ServicePrincipalLicenseClientAutomaticAuthenticatorImpl(
         ServicePrincipal servicePrincipal) {
      // A null principal fails here with a NullPointerException, so login never meets a null
      // principal.
      _servicePrincipal = Validate.notNull(servicePrincipal);
   }

   @Override
   public void login(LicenseClient licenseClient) {
      Validate.notNull(licenseClient);
      SsoDomain ssoDomain = null;
      if (licenseClient instanceof DomainInfo) {
         DomainInfo domainSpecificLicenseClient =
               (DomainInfo) licenseClient;
         ssoDomain = domainSpecificLicenseClient.getSsoDomain();
      }
      // Covers both clients that are not DomainInfo and DomainInfo clients whose domain is unset.
      if (ssoDomain == null) {
         ssoDomain = SsoDomainHelper.getLocal();
      }
      SamlTokenEx tokenEx = _servicePrincipal.getToken(ssoDomain);
      SamlToken token = tokenEx.getToken();
      // The token may carry no private key; login then receives null for it.
      PrivateKey privateKey = tokenEx.getPrivateKey().orElse(null);
      licenseClient.login(token, privateKey);
   }
}
