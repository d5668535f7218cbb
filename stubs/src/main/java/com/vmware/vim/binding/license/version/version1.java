/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license.version;

/**
 * Marks a version of the older licence service's VMODL.
 */
public interface version1 {
}
