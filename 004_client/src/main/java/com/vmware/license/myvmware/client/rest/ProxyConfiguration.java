package com.vmware.license.myvmware.client.rest;

import com.vmware.cis.license.common.misc.Util;

/**
 * POJO to represent proxy configuration.
 *
 * All attributes of this class are immutable.
 * Once a @ProxyConfiguration is created its attributes cannot be changed.
 */
public class ProxyConfiguration {
    /**
     * Fields are final and checked in the constructor, so every instance that exists has passed
     * validateParameters.
     */
    private final String _host;
    private final int _port;
    private final String _scheme;
    private final String _username;
    private final String _password;

    /**
     * Constructor of ProxyConfiguration
     * Both username and password have to be set or unset
     *
     * @param host must not be null or empty.
     * @param port must be set or else an IllegalArgumentException is thrown.
     * @param scheme must not be null.
     * @param username null if password is not set. Otherwise, must not be null.
     * @param password null if username is not set. Otherwise, must not be null.
     * @throws IllegalArgumentException if username, password or port is not properly set
     */
    public ProxyConfiguration(String host, int port, String scheme,
            String username, String password) {
        _host = host;
        _port = port;
        _scheme = scheme;
        _username = username;
        _password = password;
        // Runs after all fields are assigned, because the checks read them through the getters.
        validateParameters();
    }

    /**
     * Convenience constructor with only the mandatory parameters.
     *
     * @see #ProxyConfiguration(String, int, String, String, String)
     * @throws IllegalArgumentException if port is not set.
     */
    public ProxyConfiguration(String host, int port, String scheme) {
        this(host, port, scheme, null, null);
    }

    /**
     * Get host name of the Proxy
     */
    public String getHost() {
        return _host;
    }

    /**
     * Get port of the Proxy
     */
    public int getPort() {
        return _port;
    }

    /**
     * Get scheme of the Proxy
     */
    public String getScheme() {
        return _scheme;
    }

    /**
     * Get user name of the Proxy
     */
    public String getUsername() {
        return _username;
    }

    /**
     * Get user password of the Proxy
     */
    public String getPassword() {
        return _password;
    }

    /**
     * If both username and password are set
     */
    public boolean hasCredentials() {
        // Both must be non-null; an empty string still counts as set.
        return getUsername() != null && getPassword() != null;
    }

    /**
     * Host must be non-empty, port positive and scheme non-null. Username and password must be
     * both null or both non-null.
     */
    private void validateParameters() throws IllegalArgumentException {
        if (Util.isNullOrEmpty(getHost())) {
            throw new IllegalArgumentException(
                    "The host of a proxyConfiguration cannot be null or empty");
        }

        // Only values of 0 or less are rejected; no upper limit is checked.
        if (getPort() <= 0) {
            throw new IllegalArgumentException(
                    "The port of a proxyConfiguration cannot be unset");
        }

        // Only null is rejected; an empty scheme passes.
        if (getScheme() == null) {
            throw new IllegalArgumentException(
                    "The scheme of a proxyConfiguration cannot be unset");
        }

        // If one is set, the other must be set as well
        if ((getUsername() != null || getPassword() != null)
                && !hasCredentials()) {
            throw new IllegalArgumentException(
                    "The username and password should either both be set "
                    + "or both be null in a proxyConfiguration.");
        }
    }

    @Override
    public String toString() {
        // The password is left out of the string form.
        return new StringBuilder().append("ProxyConfiguration{")
                .append("_host='")
                .append(_host)
                .append('\'')
                .append(", _port=")
                .append(_port)
                .append(", _scheme='")
                .append(_scheme)
                .append('\'')
                .append(", _username='")
                .append(_username)
                .append('\'')
                .append('}')
                .toString();
    }
}
