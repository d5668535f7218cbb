/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.cm;

import com.vmware.vim.binding.cis.cm.SearchCriteria;
import com.vmware.vim.binding.cis.cm.ServiceInfo;

/**
 * The host's connection to the component manager, the registry of the platform's services.
 */
public interface ComponentManagerService {

   ServiceInfo[] search(SearchCriteria searchCriteria);
}
