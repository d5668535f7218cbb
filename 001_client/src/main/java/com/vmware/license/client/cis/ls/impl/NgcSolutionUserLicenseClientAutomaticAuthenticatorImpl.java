/*
 * Logs a license client in with the solution user's logged-in token and private key, which are
 * read from SsoUtil on each call; a null client is rejected before any lookup.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.cis.license.client.LicenseClientFactory;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.vim.security.sso.SsoSolutionUser;
import com.vmware.vise.vim.security.sso.SsoUtil;

public class NgcSolutionUserLicenseClientAutomaticAuthenticatorImpl 
      implements LicenseClientFactory.LicenseClientAutomaticAuthenticator {

   @Override
   public void login(LicenseClient client) {
      ValidationUtil.paramsNotNull(client);
      SsoSolutionUser solutionUser = SsoUtil.getSolutionUser();
      client.login(solutionUser.getLoggedInToken(), solutionUser.getPrivateKey());
   }

}
