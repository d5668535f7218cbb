/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.cm;

import com.vmware.vim.binding.cis.cm.site.Folder;

/**
 * What a component manager search asks for: services of a type, in a folder.
 */
public interface SearchCriteria {

   void setServiceType(ServiceType serviceType);

   void setFolder(Folder folder);
}
