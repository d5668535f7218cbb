/*
 * Holds the token-service endpoint, client id and client secret used to authenticate a client,
 * with every value fixed at construction.
 */
package com.vmware.license.client.cis.ls.config;

import java.net.URI;
import java.net.URISyntaxException;

public class MyVMwareClientAuthenticationConfig {
   private final URI _stsUri;
   private final String _clientId;
   private final String _clientSecret;

   /**
    * The URI is parsed before delegating, so a malformed address fails with URISyntaxException
    * before any field is assigned.
    */
   public MyVMwareClientAuthenticationConfig(String stsUri, String clientId, String clientSecret) throws URISyntaxException {
      this(new URI(stsUri), clientId, clientSecret);
   }

   public MyVMwareClientAuthenticationConfig(URI stsUri, String clientId, String clientSecret) {
      _stsUri = stsUri;
      _clientId = clientId;
      _clientSecret = clientSecret;
   }

   public URI getStsUri() {
      return _stsUri;
   }

   public String getClientId() {
      return _clientId;
   }

   public String getClientSecret() {
      return _clientSecret;
   }
}
