/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import com.vmware.vim.binding.vmodl.ManagedObject;

/**
 * The licence service's management of assets.
 */
public interface AssetManagementService extends ManagedObject {
}
