package com.vmware.license.myvmware.client.entitlementreport;

import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.rest.ProxyConfiguration;

import java.net.URI;

/**
 * Factory for creating {@link MyVMwareEntitlementReportClient}
 */
public interface MyVMwareEntitlementReportClientFactory {

    /**
     * Creates a client of the service at the given base URI that connects directly.
     */
    MyVMwareEntitlementReportClient createClient(URI baseUri,
        AuthenticationToken authenticationToken);

    /**
     * Creates a client of the service at the given base URI that connects through the given
     * proxy, or directly when it is null.
     */
    MyVMwareEntitlementReportClient createClient(URI baseUri,
        AuthenticationToken authenticationToken, ProxyConfiguration proxyConfiguration);
}
