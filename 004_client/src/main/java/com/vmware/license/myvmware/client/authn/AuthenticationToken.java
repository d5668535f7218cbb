package com.vmware.license.myvmware.client.authn;

import java.util.Date;

/**
 * A bearer token issued by the MyVMware token service, with the time it stops being valid.
 */
public class AuthenticationToken {

    private final String _tokenValue;
    private final Date _expirationTime;

    public AuthenticationToken(String tokenValue, Date expirationTime) {
        _tokenValue = tokenValue;
        _expirationTime = expirationTime;
    }

    public String getTokenValue() {
        return _tokenValue;
    }

    public Date getExpirationTime() {
        return _expirationTime;
    }
}
