/*
 * Creates entitlement report clients once the base URI and token pass checks, giving every client
 * it makes the same HTTP config held by this factory. The no-argument constructor uses the default
 * config. The two-argument createClient runs through the three-argument form with no proxy.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClientFactory;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClientHttpConfig;
import com.vmware.license.myvmware.client.rest.ProxyConfiguration;

import java.net.URI;

public class MyVMwareEntitlementReportClientFactoryImpl implements MyVMwareEntitlementReportClientFactory {

    private final MyVMwareEntitlementReportClientHttpConfig _httpConfig;

    public MyVMwareEntitlementReportClientFactoryImpl() {
        this(MyVMwareEntitlementReportClientHttpConfig.createDefaultHttpConfig());
    }

    public MyVMwareEntitlementReportClientFactoryImpl(
        MyVMwareEntitlementReportClientHttpConfig httpConfig) {

        _httpConfig = httpConfig;
    }

    @Override
    public MyVMwareEntitlementReportClient createClient(URI baseUri,
        AuthenticationToken authenticationToken) {

        // A null proxy configuration is handed on unchanged to the client and its REST helper.
        return createClient(baseUri, authenticationToken, null /*proxyConfiguration*/);
    }

    @Override
    public MyVMwareEntitlementReportClient createClient(URI baseUri,
        AuthenticationToken authenticationToken, ProxyConfiguration proxyConfiguration) {

        if (baseUri == null) {
            throw new IllegalArgumentException("Invalid parameter: baseUri cannot be null");
        }

        if (authenticationToken == null) {
            throw new IllegalArgumentException(
                "Invalid parameter:  authentication token cannot be null");
        }

        // The token object and its value are checked separately, so a non-null token whose value
        // is null or empty is also rejected before any client exists.
        if (Util.isNullOrEmpty(authenticationToken.getTokenValue())) {
            throw new IllegalArgumentException(
                "Invalid parameter:  token value cannot be null or empty");
        }

        MyVMwareEntitlementReportClientImpl myVMwareClient =
            new MyVMwareEntitlementReportClientImpl(_httpConfig, baseUri, authenticationToken,
                proxyConfiguration);

        return myVMwareClient;
    }
}
