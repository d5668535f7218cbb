/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.cm;

/**
 * The type of a service registered with the component manager: its product and its type id.
 */
public interface ServiceType {

   String getProductId();

   String getTypeId();
}
