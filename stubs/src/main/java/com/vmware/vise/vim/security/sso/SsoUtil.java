/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vise.vim.security.sso;

public class SsoUtil {

   public static SsoSolutionUser getSolutionUser() {
      return new SsoSolutionUser();
   }
}
