/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.cm;

/**
 * An attribute of a registered service.
 */
public interface ServiceAttribute {

   String getKey();

   String getValue();
}
