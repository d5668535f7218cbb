/*
 * Logs a license client in as the solution user: after a null check on the client, it takes that
 * user's token for the local SSO domain and its private key and passes both to the client's login.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.sso.tokenmgmt.SsoDomain;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.vim.security.sso.SsoSolutionUser;
import com.vmware.vise.vim.security.sso.SsoUtil;

import java.security.PrivateKey;

public class NgcSolutionUserLicenseClientAutomaticAuthenticatorImpl
      implements LicenseClientFactory.LicenseClientAutomaticAuthenticator {

   @Override
   public void login(LicenseClient licenseClient) {
      ValidationUtil.paramsNotNull(licenseClient);

      SsoSolutionUser ngcSolutionUser = SsoUtil.getSolutionUser();
      SamlToken token = ngcSolutionUser.getLoggedInToken(SsoDomain.getLocal());
      PrivateKey privateKey = ngcSolutionUser.getPrivateKey();
      // The token and the private key come from the same solution user fetched above.
      licenseClient.login(token, privateKey);
   }

}
