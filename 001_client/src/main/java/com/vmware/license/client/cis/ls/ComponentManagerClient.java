/*
 * Searches the component manager for service records of one service type, optionally narrowed to a
 * folder, throwing a fault on failure.
 */
package com.vmware.license.client.cis.ls;

import com.vmware.vim.binding.cis.cm.ServiceInfo;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.fault.ComponentManagerFault;
import com.vmware.vim.binding.cis.cm.site.Folder;

public abstract interface ComponentManagerClient {
   ServiceInfo[] searchServiceInfos(ServiceType serviceType, Folder folder) throws ComponentManagerFault;
}
