/*
 * Builds entitlement-report clients for a fixed API base URI, either from an existing
 * authentication token or by first exchanging a username and password for a token through the
 * token factory. The password path calls the token path, so both end in the same client creation
 * and return the client paired with the token used. The two constructors differ only in how the
 * token factory is built.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.MyVMwareClientProvider;
import com.vmware.license.client.cis.ls.MyVMwareClientProviderException;
import com.vmware.license.client.cis.ls.MyVMwareClientProviderResult;
import com.vmware.license.client.cis.ls.config.MyVMwareClientAuthenticationConfig;
import com.vmware.license.myvmware.client.authn.AuthenticationConfig;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.authn.AuthenticationTokenFactory;
import com.vmware.license.myvmware.client.authn.impl.AuthenticationTokenFactoryImpl;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClientFactory;
import com.vmware.license.myvmware.client.entitlementreport.impl.MyVMwareEntitlementReportClientFactoryImpl;

import java.net.URI;

public class MyVMwareClientProviderImpl implements MyVMwareClientProvider {

   /**
    * Parsed into a URI on every newClient call, so a malformed value only surfaces then, as a
    * MyVMwareClientProviderException, and not at construction.
    */
   private String _apiBaseUri;
   private final MyVMwareEntitlementReportClientFactory _myVMwareClientFactory;
   private final AuthenticationTokenFactory _authenticationTokenFactory;


   public MyVMwareClientProviderImpl(String apiBaseUri) {
      _apiBaseUri = apiBaseUri;
      
      _myVMwareClientFactory = new MyVMwareEntitlementReportClientFactoryImpl();
      _authenticationTokenFactory = new AuthenticationTokenFactoryImpl();
   }
   
   /**
    * The token factory is built from the given STS URI, client id and client secret, whereas the
    * one-argument constructor uses the factory's no-argument constructor.
    */
   public MyVMwareClientProviderImpl(String apiBaseUri, MyVMwareClientAuthenticationConfig authConfig) {
      _apiBaseUri = apiBaseUri;
      
      _myVMwareClientFactory = new MyVMwareEntitlementReportClientFactoryImpl();
      AuthenticationConfig config = new AuthenticationConfig(authConfig.getStsUri(), authConfig.getClientId(), authConfig.getClientSecret());
      _authenticationTokenFactory = new AuthenticationTokenFactoryImpl(config);
   }

   @Override
   public MyVMwareClientProviderResult newClient(AuthenticationToken authenticationToken) throws MyVMwareClientProviderException {
      if (authenticationToken == null) {
         throw new IllegalArgumentException(
               "The authentication token parameter cannot be null.");
      }
      
      MyVMwareEntitlementReportClient myVMwareEntitlementReportClient = null;
      // URI parsing errors and client creation failures are both wrapped in
      // MyVMwareClientProviderException.
      try {
         myVMwareEntitlementReportClient = _myVMwareClientFactory.createClient(
               new URI(_apiBaseUri), authenticationToken);
      } catch (Exception e) {
         throw new MyVMwareClientProviderException(e);
      }
      
      return new MyVMwareClientProviderResult(myVMwareEntitlementReportClient, authenticationToken);
   }

   @Override
   public MyVMwareClientProviderResult newClient(String username, String password) throws MyVMwareClientProviderException {
      if (username == null || password == null) {
         throw new IllegalArgumentException(
               "Both the username and password parameters should be non-null.");
      }
      
      AuthenticationToken authenticationToken = null;
      // Token creation failures are wrapped the same way, and the resulting token then goes
      // through the token overload, which checks it again for null.
      try {
         authenticationToken = _authenticationTokenFactory.createToken(username, password);
      } catch (Exception e) {
         throw new MyVMwareClientProviderException(e);
      }
      
      return newClient(authenticationToken);
   }
}
