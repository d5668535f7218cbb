/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vise.vim.security.sso;

import com.vmware.sso.tokenmgmt.SsoDomain;
import com.vmware.vim.sso.client.SamlToken;

import java.security.PrivateKey;

import standin.sso.SsoStandIn;

/**
 * The host's solution user, signed in to SSO.
 */
public class SsoSolutionUser {

   public SamlToken getLoggedInToken(SsoDomain ssoDomain) {
      return SsoStandIn.issueSolutionUserToken(SsoStandIn.getDomain(ssoDomain.getId()));
   }

   public PrivateKey getPrivateKey() {
      return null;
   }
}
