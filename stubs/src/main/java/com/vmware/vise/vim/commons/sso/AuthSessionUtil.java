/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vise.vim.commons.sso;

import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vcenter.apigw.api.sso.tokenmgmt.SamlTokenEx;

import standin.host.HostSession;
import standin.sso.SsoStandIn;

public class AuthSessionUtil {

   /**
    * @return the token of the current session's user in the domain
    */
   public static SamlTokenEx getSsoTokenEx(SsoDomain ssoDomain) {
      return new SamlTokenEx(SsoStandIn.issueUserToken(HostSession.current().getUser(), ssoDomain), null);
   }
}
