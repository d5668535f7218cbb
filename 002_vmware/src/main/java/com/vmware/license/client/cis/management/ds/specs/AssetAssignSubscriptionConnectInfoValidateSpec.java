package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.vim.host.ConnectInfo;

import java.net.URI;

/**
 * This class is a parameter object for assigning subscription directly to
 * host validation.
 */
public class AssetAssignSubscriptionConnectInfoValidateSpec {
    /**
     * Connection info for the host against which the assignment of
     * subscription will be performed.
     */
    public ConnectInfo connectInfo;

    /**
     * Reference to the subscription license to be assigned.
     */
    public URI         subscriptionLicenseRef;

    /**
     * UI scope of the operation.
     */
    public LicenseUiScope scope;
}
