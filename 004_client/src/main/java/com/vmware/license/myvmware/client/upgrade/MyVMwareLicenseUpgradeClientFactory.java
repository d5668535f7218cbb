package com.vmware.license.myvmware.client.upgrade;

import com.vmware.license.myvmware.client.authn.AuthenticationToken;

import java.net.URI;

/**
 * Factory for creating {@link MyVMwareLicenseUpgradeClient}
 */
public interface MyVMwareLicenseUpgradeClientFactory {

   /**
    * Creates a {@link MyVMwareLicenseUpgradeClient} instance 
    * at the specified end point with the specified user credentials
    */
   MyVMwareLicenseUpgradeClient createClient(URI endpoint,
                                             AuthenticationToken authenticationToken);
}
