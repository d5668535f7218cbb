package com.vmware.license.myvmware.client.authn;

import com.vmware.license.myvmware.client.MyVMwareClientException;

import java.util.concurrent.TimeoutException;

/**
 * Exchanges a MyVMware user's credentials for an {@link AuthenticationToken}.
 */
public interface AuthenticationTokenFactory {

    /**
     * @throws MyVMwareClientException when the token service refuses the credentials
     *     (ACCESS_UNAUTHORIZED) or fails
     * @throws TimeoutException when the token service cannot be reached in time
     */
    AuthenticationToken createToken(String username, String password)
        throws MyVMwareClientException, TimeoutException;
}
