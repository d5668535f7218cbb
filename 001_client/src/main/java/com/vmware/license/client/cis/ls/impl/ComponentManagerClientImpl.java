/*
 * Runs component-manager searches through ComponentManagerService, packing the service type and
 * folder into search criteria and timing each call.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.ComponentManagerClient;
import com.vmware.vim.binding.cis.cm.SearchCriteria;
import com.vmware.vim.binding.cis.cm.ServiceInfo;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.fault.ComponentManagerFault;
import com.vmware.vim.binding.cis.cm.site.Folder;
import com.vmware.vim.binding.impl.cis.cm.SearchCriteriaImpl;
import com.vmware.vise.util.debug.TimeMonitor;
import com.vmware.vise.vim.cm.ComponentManagerService;

import java.util.concurrent.TimeUnit;

public class ComponentManagerClientImpl
  implements ComponentManagerClient
{
  /**
   * Thirty seconds expressed in nanoseconds; only calls slower than this are logged.
   */
  private static final long CM_CALL_LOG_THRESHOLD_IN_NANOS = TimeUnit.SECONDS.toNanos(30L);

  private final ComponentManagerService _cmService;

  private static SearchCriteria createSearchCriteria(ServiceType serviceType, Folder folder)
  {
    SearchCriteriaImpl result = new SearchCriteriaImpl();
    result.setServiceType(serviceType);
    // A null folder is passed through to the criteria unchanged.
    result.setFolder(folder);
    return result;
  }

  public ComponentManagerClientImpl(ComponentManagerService cmService) {
    this._cmService = cmService;
  }

  public ServiceInfo[] searchServiceInfos(ServiceType serviceType, Folder folder)
    throws ComponentManagerFault
  {
    SearchCriteria searchCriteria = createSearchCriteria(serviceType, folder);

    TimeMonitor timeMonitor = new TimeMonitor();
    try {
      timeMonitor.init();
      ServiceInfo[] result = this._cmService.search(searchCriteria);
      return result;
    }
    finally
    {
      // This runs whether the search returned or threw, so slow failing calls are logged as well
      // as slow successful ones.
      timeMonitor.logTimeIfExceeding(CM_CALL_LOG_THRESHOLD_IN_NANOS, "NGC CM service search", ComponentManagerService.class, this._cmService);
    }
  }
}
