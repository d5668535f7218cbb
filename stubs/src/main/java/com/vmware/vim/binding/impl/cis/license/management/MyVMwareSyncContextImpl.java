/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

public class MyVMwareSyncContextImpl extends com.vmware.vim.binding.cis.license.management.MyVMwareSyncContext {
}
