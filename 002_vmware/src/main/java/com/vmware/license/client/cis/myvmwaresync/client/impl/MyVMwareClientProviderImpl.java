/*
 * Creates entitlement report clients for one fixed API base URI, either from a ready token or by
 * first getting a token for a username and password. The constructor picks library factories built
 * with default or supplied HTTP and authentication configs and keeps them for every later call.
 * The username/password path gets a token from the token factory and then delegates to the token
 * overload, so both paths share the same client creation and error wrapping.
 */
package com.vmware.license.client.cis.myvmwaresync.client.impl;

import com.vmware.license.client.cis.myvmwaresync.client.MyVMwareClientProvider;
import com.vmware.license.client.cis.myvmwaresync.client.MyVMwareClientProviderException;
import com.vmware.license.client.cis.myvmwaresync.client.MyVMwareClientProviderResult;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.authn.AuthenticationTokenFactory;
import com.vmware.license.myvmware.client.authn.impl.AuthenticationTokenFactoryImpl;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClientFactory;
import com.vmware.license.myvmware.client.entitlementreport.impl.MyVMwareEntitlementReportClientFactoryImpl;

import java.net.URI;

public class MyVMwareClientProviderImpl implements MyVMwareClientProvider {
   /**
    * Kept as a string and parsed on each newClient call, so a malformed value only surfaces then,
    * as a MyVMwareClientProviderException.
    */
   private String _apiBaseUri;
   private final MyVMwareEntitlementReportClientFactory _myVMwareClientFactory;
   private final AuthenticationTokenFactory _authenticationTokenFactory;

   /**
    * Each shorter constructor passes null for the config it lacks, and the full constructor turns
    * that null into the factory's no-argument default.
    */
   public MyVMwareClientProviderImpl(String apiBaseUri) {
      this(
            apiBaseUri,
            null,
            null);
   }

   public MyVMwareClientProviderImpl(
         String apiBaseUri,
         MyVMwareClientAuthenticationConfig myVMwareClientAuthenticationConfig) {
      this(
            apiBaseUri,
            null,
            myVMwareClientAuthenticationConfig);
   }

   public MyVMwareClientProviderImpl(
         String apiBaseUri,
         MyVMwareClientHttpConfig myVMwareClientHttpConfig) {
      this(
            apiBaseUri,
            myVMwareClientHttpConfig,
            null);
   }

   public MyVMwareClientProviderImpl(
         String apiBaseUri,
         MyVMwareClientHttpConfig myVMwareClientHttpConfig,
         MyVMwareClientAuthenticationConfig myVMwareClientAuthenticationConfig) {
      _apiBaseUri = apiBaseUri;

      // A null HTTP config selects the factory's no-argument constructor; otherwise the wrapper is
      // unwrapped to the library type.
      if (myVMwareClientHttpConfig == null) {
         _myVMwareClientFactory = new MyVMwareEntitlementReportClientFactoryImpl();
      } else {
         _myVMwareClientFactory = new MyVMwareEntitlementReportClientFactoryImpl(
               myVMwareClientHttpConfig.toMyVMwareEntitlementReportClientHttpConfig());
      }

      if (myVMwareClientAuthenticationConfig == null) {
         _authenticationTokenFactory = new AuthenticationTokenFactoryImpl();
      } else {
         _authenticationTokenFactory = new AuthenticationTokenFactoryImpl(
               myVMwareClientAuthenticationConfig.toAuthenticationConfig());
      }
   }

   @Override
   public MyVMwareClientProviderResult newClient(
         AuthenticationToken authenticationToken) throws MyVMwareClientProviderException {
      // A null token is rejected with an unchecked IllegalArgumentException, not the declared
      // checked exception.
      if (authenticationToken == null) {
         throw new IllegalArgumentException(
               "The authentication token parameter cannot be null.");
      }

      MyVMwareEntitlementReportClient client;
      // Any exception, whether a URISyntaxException from parsing the base URI or a failure inside
      // the factory, becomes the cause of a MyVMwareClientProviderException.
      try {
         client = _myVMwareClientFactory.createClient(
               new URI(_apiBaseUri),
               authenticationToken);
      } catch (Exception e) {
         throw new MyVMwareClientProviderException(
               e);
      }

      return new MyVMwareClientProviderResult(client, authenticationToken);
   }

   @Override
   public MyVMwareClientProviderResult newClient(
         String username,
         String password) throws MyVMwareClientProviderException {
      // Either credential being null fails before the token factory is called; empty strings pass
      // this check.
      if (username == null || password == null) {
         throw new IllegalArgumentException(
               "Both the username and password parameters should be non-null.");
      }

      AuthenticationToken authenticationToken;
      try {
         authenticationToken = _authenticationTokenFactory.createToken(
               username,
               password);
      } catch(Exception e) {
         throw new MyVMwareClientProviderException(
               e);
      }

      // The new token goes through the token overload, so the result carries it alongside the
      // client.
      MyVMwareClientProviderResult clientProviderResult =
            newClient(
                  authenticationToken);

      return clientProviderResult;
   }
}
