/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.license.usage;

public class LicenseAssignmentSnapshotImpl extends com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot {
}
