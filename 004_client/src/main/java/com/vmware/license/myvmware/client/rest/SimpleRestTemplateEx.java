/*
 * Builds a RestTemplate on SimpleClientHttpRequestFactory for direct connections with no proxy,
 * setting the connect timeout when the template is constructed.
 */
package com.vmware.license.myvmware.client.rest;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Simple rest template with no proxy configuration.
 */
class SimpleRestTemplateEx extends RestTemplateEx {

    SimpleRestTemplateEx(int connectTimeoutInMs) {
        super();
        SimpleClientHttpRequestFactory httpRequestFactory = new SimpleClientHttpRequestFactory();
        httpRequestFactory.setConnectTimeout(connectTimeoutInMs);
        setRequestFactory(httpRequestFactory);
    }

    @Override
    void setReadTimeout(int timeout) {
        SimpleClientHttpRequestFactory httpRequestFactory = getSimpleClientHttpRequestFactory();
        // The factory is reached through a cast. If the request factory were replaced with another
        // type, this would throw ClassCastException.
        httpRequestFactory.setReadTimeout(timeout);
    }

    private SimpleClientHttpRequestFactory getSimpleClientHttpRequestFactory() {
        return (SimpleClientHttpRequestFactory) super.getRequestFactory();
    }

}
