/*
 * Exchanges a user's name and password for a bearer token by posting a password-grant form to the
 * configured token service, with the client id and secret sent as basic authorization. The config
 * is fixed at construction, and the no-argument constructor leaves it null. The response map must
 * hold a string access_token, or MyVMwareClientException is thrown; a numeric expires_in is read
 * as seconds from now.
 */
package com.vmware.license.myvmware.client.authn.impl;

import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.authn.AuthenticationConfig;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.authn.AuthenticationTokenFactory;
import com.vmware.license.myvmware.client.rest.MyVMwareRestServiceHelper;
import com.vmware.license.myvmware.client.rest.MyVMwareRestServiceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Gets a token from the token service with the resource owner password grant: the client
 * credentials go in a basic authorization header, the user's credentials in a form body.
 */
public class AuthenticationTokenFactoryImpl implements AuthenticationTokenFactory {

    /**
     * The connect timeout goes to the helper's constructor and the read timeout to the single
     * request, so a slow or unreachable service fails within about 20 s to connect and 30 s to
     * read.
     */
    private static final int CONNECT_TIMEOUT_IN_MS = 20000;
    private static final int READ_TIMEOUT_IN_MS = 30000;

    private final AuthenticationConfig _authenticationConfig;

    /**
     * A factory without a token service configured; every createToken call fails.
     */
    public AuthenticationTokenFactoryImpl() {
        this(null);
    }

    public AuthenticationTokenFactoryImpl(AuthenticationConfig authenticationConfig) {
        _authenticationConfig = authenticationConfig;
    }

    @Override
    public AuthenticationToken createToken(String username, String password)
        throws MyVMwareClientException, TimeoutException {

        // With no config, this throws IllegalStateException before any header or request is built,
        // rather than a checked exception.
        if (_authenticationConfig == null) {
            throw new IllegalStateException("No MyVMware token service is configured");
        }

        Map<String, String> httpRequestHeadersMap = new HashMap<>();
        MyVMwareRestServiceUtil.populateHttpHeadersWithBasicAuth(httpRequestHeadersMap,
            _authenticationConfig.getClientId(), _authenticationConfig.getClientSecret());

        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("grant_type", "password");
        requestBody.add("username", username);
        requestBody.add("password", password);

        // The response is read as an untyped map, so the token fields are checked by their runtime
        // type below rather than bound to a class.
        Map<?, ?> response = new MyVMwareRestServiceHelper(CONNECT_TIMEOUT_IN_MS, null)
            .executePostRequest(_authenticationConfig.getStsUri().toString(), READ_TIMEOUT_IN_MS,
                requestBody, httpRequestHeadersMap, Map.class);

        Object tokenValue = response == null ? null : response.get("access_token");
        if (!(tokenValue instanceof String)) {
            throw new MyVMwareClientException("The token service returned no access token");
        }
        Object expiresIn = response.get("expires_in");
        // An expires_in of 3600 gives a time 3,600,000 ms after the local clock when the response
        // is handled; a missing or non-numeric value leaves the expiration null.
        Date expirationTime = expiresIn instanceof Number
            ? new Date(System.currentTimeMillis() + ((Number) expiresIn).longValue() * 1000)
            : null;
        return new AuthenticationToken((String) tokenValue, expirationTime);
    }
}
