/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.cm;

import com.vmware.vim.binding.cis.cm.site.Folder;

/**
 * A service registered with the component manager.
 */
public interface ServiceInfo {

   String getServiceId();

   Folder getFolder();

   ServiceAttribute[] getServiceAttributes();
}
