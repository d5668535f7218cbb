package com.vmware.license.client.cis.myvmwaresync.client;

import com.vmware.license.myvmware.client.authn.AuthenticationToken;

/**
 * Provider of @see MyVMwareEntitlementReportClient. Creates it using configured
 * settings and lib configurable config classes.
 */
public interface MyVMwareClientProvider {
   /**
    * Returns new instance of @see MyVMwareEntitlementReportClient which uses
    * the provided authentication token.
    * @param authenticationToken the token used by the client; must not be null
    * @return new instance of @see MyVMwareEntitlementReportClient together with the token
    * @throws MyVMwareClientProviderException if the client cannot be created
    */
   public MyVMwareClientProviderResult newClient(AuthenticationToken authenticationToken) throws MyVMwareClientProviderException;

   /**
    * Returns new instance of @see MyVMwareEntitlementReportClient and
    * authenticates it with the provided username/password
    * @param username of the account
    * @param password of the account
    * @return new, authenticated instance of @see MyVMwareEntitlementReportClient
    * @throws MyVMwareClientProviderException if the token or the client cannot be created
    */
   public MyVMwareClientProviderResult newClient(String username, String password) throws MyVMwareClientProviderException;
}
