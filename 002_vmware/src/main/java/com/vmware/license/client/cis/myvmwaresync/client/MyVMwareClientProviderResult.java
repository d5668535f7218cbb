/*
 * Pairs an entitlement report client with the authentication token it was built with, so one
 * return value gives the caller both.
 */
package com.vmware.license.client.cis.myvmwaresync.client;

import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;

public class MyVMwareClientProviderResult {
   private MyVMwareEntitlementReportClient _client;
   private AuthenticationToken _authenticationToken;

   /**
    * Stores both references as given; neither is checked for null here, and there are no setters
    * to change them later.
    */
   public MyVMwareClientProviderResult(
         MyVMwareEntitlementReportClient client,
         AuthenticationToken authenticationToken) {
      _client = client;
      _authenticationToken = authenticationToken;
   }

   public MyVMwareEntitlementReportClient getClient() {
      return _client;
   }

   public AuthenticationToken getAuthenticationToken() {
      return _authenticationToken;
   }
}
