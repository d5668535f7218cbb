/*
 * Creates an entitlement-report client from either an existing authentication token or a username
 * and password, returning the client together with a token.
 */
package com.vmware.license.client.cis.ls;

import com.vmware.license.myvmware.client.authn.AuthenticationToken;

public abstract interface MyVMwareClientProvider {
   MyVMwareClientProviderResult newClient(AuthenticationToken authenticationToken) throws MyVMwareClientProviderException;

   MyVMwareClientProviderResult newClient(String username, String password) throws MyVMwareClientProviderException;
}
