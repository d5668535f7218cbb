package com.vmware.license.myvmware.client.authn;

import java.net.URI;

/**
 * Where the MyVMware token service is and the client credentials this program presents to it.
 */
public class AuthenticationConfig {

    private final URI _stsUri;
    private final String _clientId;
    private final String _clientSecret;

    public AuthenticationConfig(URI stsUri, String clientId, String clientSecret) {
        _stsUri = stsUri;
        _clientId = clientId;
        _clientSecret = clientSecret;
    }

    public URI getStsUri() {
        return _stsUri;
    }

    public String getClientId() {
        return _clientId;
    }

    public String getClientSecret() {
        return _clientSecret;
    }
}
