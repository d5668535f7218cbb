package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.vim.host.ConnectInfo;

import java.net.URI;

/**
 * This class is a parameter object for assigning license directly to host
 * validation.
 */
public class AssetAssignLicenseConnectInfoValidateSpec {
    /**
     * Connection info for the host against which the assignment of license will
     * be applied.
     */
    public ConnectInfo          connectInfo;
    /**
     * References to the host's initial licenses.
     */
    public URI[]       initialLicensesRefs;
    /**
     * UI scope of the operation.
     */
    public LicenseUiScope               scope;
    /**
     * Licenses to check against the host described by connectInfo, in the given scope.
     */
    public License[]                    licenses;
}
