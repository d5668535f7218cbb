/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core.types;

/**
 * A VMODL type and the binding class that stands for it.
 */
public interface VmodlType {

   <T> Class<T> getTypeClass();
}
