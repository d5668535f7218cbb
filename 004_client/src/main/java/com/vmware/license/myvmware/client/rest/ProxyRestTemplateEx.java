/*
 * Builds a RestTemplate that sends requests through an Apache HttpClient routed via the configured
 * proxy host, port and scheme. The constructor installs an HttpComponentsClientHttpRequestFactory
 * carrying the connect timeout and that client. setReadTimeout later reaches the same factory by
 * casting getRequestFactory(), so it depends on that factory staying in place.
 */
package com.vmware.license.myvmware.client.rest;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * Rest template with proxy configuration.
 */
class ProxyRestTemplateEx extends RestTemplateEx {

    ProxyRestTemplateEx(int connectTimeoutInMs, ProxyConfiguration proxyConfiguration) {
        super();
        HttpComponentsClientHttpRequestFactory httpRequestFactory =
                new HttpComponentsClientHttpRequestFactory();
        httpRequestFactory.setConnectTimeout(connectTimeoutInMs);

        HttpClient proxyHttpClient = buildProxyHttpClient(proxyConfiguration);
        httpRequestFactory.setHttpClient(proxyHttpClient);
        setRequestFactory(httpRequestFactory);
    }
    @Override
    void setReadTimeout(int timeout) {
        // The timeout is set on the shared factory, so it holds for every later request until
        // changed again. The helper sets it before each call and restores its default afterwards.
        HttpComponentsClientHttpRequestFactory httpRequestFactory = getHttpRequestFactory();
        httpRequestFactory.setReadTimeout(timeout);
    }

    private HttpComponentsClientHttpRequestFactory getHttpRequestFactory() {
        return (HttpComponentsClientHttpRequestFactory) super.getRequestFactory();
    }

    private static HttpClient buildProxyHttpClient(ProxyConfiguration proxyConfiguration) {
        // Builds the proxy's HttpHost from its host, port and scheme.
        final HttpHost proxyHttpHost = new HttpHost(proxyConfiguration.getHost(),
                proxyConfiguration.getPort(), proxyConfiguration.getScheme());
        final HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setProxy(proxyHttpHost);

        // Credentials are added only when both username and password are non-null.
        // ProxyConfiguration rejects having just one of them, so otherwise the client connects to
        // the proxy without credentials.
        if (proxyConfiguration.hasCredentials()) {
            final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            // The AuthScope limits these credentials to the proxy's own host and port.
            credentialsProvider.setCredentials(
                new AuthScope(proxyConfiguration.getHost(), proxyConfiguration.getPort()),
                    new UsernamePasswordCredentials(proxyConfiguration.getUsername(),
                        proxyConfiguration.getPassword()));
            httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        }

        return httpClientBuilder.build();
    }
}
