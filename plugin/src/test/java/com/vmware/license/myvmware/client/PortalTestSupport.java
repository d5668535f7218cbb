/*
 * Starts one PortalServer the first time any test asks and shares it for the rest of the JVM. Each
 * token factory it hands out points at that server's token path with a fixed client id and secret.
 * signIn returns a token for the USER and PASSWORD fields.
 */
package com.vmware.license.myvmware.client;

import com.vmware.license.myvmware.client.authn.AuthenticationConfig;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.authn.impl.AuthenticationTokenFactoryImpl;

import java.net.URI;

import standin.portal.PortalServer;

/**
 * Starts the portal stand-in once for the tests and signs in its data file's user.
 */
public final class PortalTestSupport {

   public static final String USER = "buyer@example.com";
   public static final String PASSWORD = "Buyer-pass-1";

   private static PortalServer _portal;

   /**
    * Synchronized so that two tests calling first at the same moment still start only one server.
    */
   public static synchronized URI portal() throws Exception {
      if (_portal == null) {
         _portal = new PortalServer();
         _portal.start(0);
      }
      return _portal.getBaseUri();
   }

   /**
    * A new factory is made on each call, but all of them reach the one server started by portal().
    */
   public static AuthenticationTokenFactoryImpl tokenFactory() throws Exception {
      return new AuthenticationTokenFactoryImpl(new AuthenticationConfig(
            portal().resolve(PortalServer.TOKEN_PATH), "licensing-plugin", "plugin-secret-1"));
   }

   public static AuthenticationToken signIn() throws Exception {
      return tokenFactory().createToken(USER, PASSWORD);
   }
}
