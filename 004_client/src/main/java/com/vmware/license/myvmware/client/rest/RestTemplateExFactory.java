/*
 * Picks the template type from the proxy argument. A non-null ProxyConfiguration yields a
 * proxy-routing template, and null yields a direct one. Both get the same connect timeout.
 */
package com.vmware.license.myvmware.client.rest;

/**
 * Factory class for creating RestTemplateEx class objects.
 */
public class RestTemplateExFactory {

    public static RestTemplateEx createRestTemplateEx(int connectTimeoutInMs,
            ProxyConfiguration proxyConfiguration) {
        RestTemplateEx newInstance;
        if (proxyConfiguration != null) {
            newInstance = new ProxyRestTemplateEx(connectTimeoutInMs, proxyConfiguration);
        } else {
            newInstance = new SimpleRestTemplateEx(connectTimeoutInMs);
        }
        return newInstance;
    }

}
