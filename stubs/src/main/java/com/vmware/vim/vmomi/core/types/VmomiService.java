/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core.types;

/**
 * A vmomi service: its name and its namespace.
 */
public interface VmomiService {

   String getName();

   String getNamespace();
}
