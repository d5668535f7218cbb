/*
 * Pairs an entitlement-report client with an authentication token so that newClient can hand both
 * back in one value; the constructor stores them as given, and the getters return them unchanged.
 */
package com.vmware.license.client.cis.ls;

import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;

public class MyVMwareClientProviderResult {
   private MyVMwareEntitlementReportClient _client;
   private AuthenticationToken _authenticationToken;

   public MyVMwareClientProviderResult(MyVMwareEntitlementReportClient client, AuthenticationToken authToken) {
      _client = client;
      _authenticationToken = authToken;
   }

   public MyVMwareEntitlementReportClient getClient() {
      return _client;
   }

   public AuthenticationToken getAuthenticationToken() {
      return _authenticationToken;
   }
}
