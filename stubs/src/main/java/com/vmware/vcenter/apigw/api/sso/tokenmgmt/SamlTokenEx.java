/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vcenter.apigw.api.sso.tokenmgmt;

import com.vmware.vim.sso.client.SamlToken;

import java.security.PrivateKey;
import java.util.Optional;

/**
 * A token with the private key of its holder-of-key confirmation, if any.
 */
public class SamlTokenEx {

   private final SamlToken _token;
   private final PrivateKey _privateKey;

   public SamlTokenEx(SamlToken token, PrivateKey privateKey) {
      _token = token;
      _privateKey = privateKey;
   }

   public SamlToken getToken() {
      return _token;
   }

   public Optional<PrivateKey> getPrivateKey() {
      return Optional.ofNullable(_privateKey);
   }
}
