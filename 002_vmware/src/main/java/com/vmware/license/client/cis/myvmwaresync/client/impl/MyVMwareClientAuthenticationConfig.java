/*
 * Wraps the library's AuthenticationConfig, built once from an STS URI, a client id and a client
 * secret. The same instance is handed out on every call to toAuthenticationConfig, and the
 * provider implementation passes it to its token factory.
 */
package com.vmware.license.client.cis.myvmwaresync.client.impl;

import com.vmware.license.myvmware.client.authn.AuthenticationConfig;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Config holder class for myvmware authentication client.
 */
public class MyVMwareClientAuthenticationConfig {
   private final AuthenticationConfig _authenticationConfig;

   public MyVMwareClientAuthenticationConfig(
         String stsUriString,
         String clientId,
         String clientSecret) throws URISyntaxException {
      // A malformed string makes the URI constructor throw URISyntaxException before any config is
      // built.
      this(new URI(stsUriString), clientId, clientSecret);
   }

   public MyVMwareClientAuthenticationConfig(
         URI stsUri,
         String clientId,
         String clientSecret) {
      _authenticationConfig = new AuthenticationConfig(
            stsUri,
            clientId,
            clientSecret);
   }

   public AuthenticationConfig toAuthenticationConfig() {
      return _authenticationConfig;
   }
}
