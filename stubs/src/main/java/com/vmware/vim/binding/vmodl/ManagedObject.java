/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vmodl;

/**
 * A server-side object reached through a managed object reference.
 */
public interface ManagedObject {
}
