/*
 * Re-authenticates a LicenseClient. It logs the client out, ignoring any failure, and then logs it
 * in with the SAML token returned by VimSessionUtil and the private key from getHokPrivateKey.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientException;
import com.vmware.license.client.cis.ls.LicenseClientAuthenticator;
import com.vmware.license.client.cis.ls.LicenseClientUnavailableException;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.security.sso.SsoService;

import java.security.PrivateKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SsoLicenseClientAuthenticatorImpl implements LicenseClientAuthenticator {

   private final Log _logger =
         LogFactory.getLog(SsoLicenseClientAuthenticatorImpl.class);

   private final SsoService _ssoService;

   public SsoLicenseClientAuthenticatorImpl(SsoService ssoService) {
      _ssoService = ssoService;
   }

   @Override
   public void authenticate(LicenseClient licenseClient)
         throws LicenseClientUnavailableException {
      // Log out before logging in again, ignoring any logout failure.
      logoutIgnoringFailure(licenseClient);

      try {
         // Re-login
         login(licenseClient);
      } catch (LicenseClientException e) {
         // Only a LicenseClientException from login is mapped to AUTHENTICATION_FAILED, and other
         // runtime exceptions pass through unchanged.
         throw new LicenseClientUnavailableException(
               e, LicenseClientUnavailableException.Reason.AUTHENTICATION_FAILED);
      }
   }

   private void logoutIgnoringFailure(LicenseClient licenseClient) {
      try {
         licenseClient.logout();
      } catch (Exception e) {
         // The failure is logged only when error logging is enabled and is never rethrown, so a
         // client that is already logged out can still be logged in.
         if (_logger.isErrorEnabled()) {
            _logger.error("Logout of license client failed: ", e);
         }
      }
   }

   private void login(LicenseClient licenseClient) {
      SamlToken token = VimSessionUtil.getSsoToken();
      PrivateKey privateKey = _ssoService.getHokPrivateKey();

      licenseClient.login(token, privateKey);
   }
}
