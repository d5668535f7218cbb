/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.version;

/**
 * Marks a version of the licence service's VMODL.
 */
public interface version2 {
}
