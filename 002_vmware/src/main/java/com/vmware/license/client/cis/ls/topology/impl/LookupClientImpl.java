/*
 * Turns each search into one lookup-service call, using a filter built from the service type that
 * always spans all SSO domains. When a folder is given, the filter also narrows the search to that
 * folder's node and site ids. Each call is timed, and it is logged only when it takes longer than
 * 30 seconds.
 */
package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.license.client.cis.ls.topology.Folder;
import com.vmware.license.client.cis.ls.topology.LookupClient;
import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vise.util.debug.TimeMonitor;
import com.vmware.vise.vim.lookup.LookupService;

import java.util.concurrent.TimeUnit;

public class LookupClientImpl implements LookupClient {

   private static final long LOOKUP_CALL_LOG_THRESHOLD_IN_NANOS = TimeUnit.SECONDS.toNanos(30);
   private final LookupService _lookupService;

   private static ServiceRegistration.Filter createFilter(
         ServiceRegistration.ServiceType serviceType, Folder folder) {
      ServiceRegistration.Filter searchFilter = new ServiceRegistration.Filter();
      searchFilter.setServiceType(serviceType);
      // Set on every filter, with or without a folder, so results can come from any SSO domain.
      searchFilter.setSearchAllSsoDomains(true);
      if (folder != null) {
         searchFilter.setNodeId(folder.getNodeId());
         searchFilter.setSiteId(folder.getSiteId());
      }
      return searchFilter;
   }

   public LookupClientImpl(LookupService lookupService) {
      this._lookupService = lookupService;
   }

   @Override
   public ServiceRegistration.Info[] searchServiceInfos(ServiceRegistration.ServiceType serviceType, Folder folder) {
      ServiceRegistration.Filter searchFilter = createFilter(serviceType, folder);
      TimeMonitor timeMonitor = new TimeMonitor();
      try {
         timeMonitor.init();
         return this._lookupService.getServiceRegistrationInfos(searchFilter);
      } finally {
         timeMonitor.logTimeIfExceeding(LOOKUP_CALL_LOG_THRESHOLD_IN_NANOS,
               "NGC Lookup service search", LookupService.class, _lookupService);
      }
   }
}
