package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.license.client.cis.ls.topology.Folder;
import com.vmware.license.client.cis.ls.topology.LookupClient;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.sso.tokenmgmt.SsoDomainHelper;
import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vise.util.client.configuration.ConfigurationService;
import com.vmware.vise.util.concurrent.ThreadPoolFactory;
import com.vmware.vise.util.concurrent.WorkerThreadFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the {@link SsoSpecificTopologyInfoProviderFactory} which
 * relies on the LS client to provide the topology information.
 */
public class SsoSpecificTopologyInfoProviderFactoryImpl implements
      SsoSpecificTopologyInfoProviderFactory {

   private final Log _logger = LogFactory
         .getLog(SsoSpecificTopologyInfoProviderFactoryImpl.class);

   private final static ServiceRegistration.ServiceType VC_SERVICE_TYPE = new ServiceRegistration.ServiceType(
         "com.vmware.cis", "vcenterserver");
   private final static ServiceRegistration.ServiceType LICENSE_SERVICE_TYPE = new ServiceRegistration.ServiceType(
         "com.vmware.cis", "cs.license");

   /**
    * Parsed with Boolean.parseBoolean, so only "true" in any case selects ds.properties. Absent or
    * any other value selects AFD.
    */
   private final static String AFD_DISABLED = "afd.disabled";

   private final static String SERVICE_INFO_DOMAIN_ID_ATTRIBUTE = "domainId";
   private final static String TOPOLOGY_INFO_PROVIDER_THREAD_FACTORY_NAME =
         "topology-info-provider-pool";

   private final LookupClient _lookupClient;
   private final ConfigurationService _configurationService;
   /**
    * Keyed by SSO domain id and filled once during initialization. A provider is created the first
    * time a service from its domain is seen.
    */
   private Map<String, SsoSpecificTopologyInfoProvider> _domainToTopologyInfoProvider =
         new HashMap<String, SsoSpecificTopologyInfoProvider>();
   private SsoSpecificTopologyInfoProviderImpl _defaultSsoSpecificTopologyInfoProvider =
         null;
   private Object _topologyInfoRetrievalLock = new Object();

   public SsoSpecificTopologyInfoProviderFactoryImpl(
         LookupClient lookupClient,
         ConfigurationService configurationService) {
      _lookupClient = lookupClient;
      _configurationService = configurationService;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getDefaultTopologyInfoProvider()
         throws TopologyInfoRetrievalException {
      initSsoSpecificTopologyInfoProvidersData();
      // The default is set only when a VC registered in a local domain was found.
      if (_defaultSsoSpecificTopologyInfoProvider == null) {
         throw new TopologyInfoRetrievalException(
               "The default SSO domain can't be determined.");
      }
      return _defaultSsoSpecificTopologyInfoProvider;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getTopologyInfoProviderForVc(
         String vcId) {
      initSsoSpecificTopologyInfoProvidersData();
      SsoSpecificTopologyInfoProvider topologyInfoProviderForVc = null;
      // There is no break, so if several providers contain the VC id, the last one in HashMap
      // order is returned.
      for (SsoSpecificTopologyInfoProvider topologyInfoProvider : _domainToTopologyInfoProvider
            .values()) {
         if (topologyInfoProvider.containsVcId(vcId)) {
            topologyInfoProviderForVc = topologyInfoProvider;
         }
      }
      return topologyInfoProviderForVc;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getTopologyInfoProviderForNode(
         String nodeId) {
      initSsoSpecificTopologyInfoProvidersData();
      SsoSpecificTopologyInfoProvider topologyInfoProviderForNode = null;
      for (SsoSpecificTopologyInfoProvider topologyInfoProvider : _domainToTopologyInfoProvider
            .values()) {
         // There is no break, so the last matching provider in HashMap order is returned.
         if (topologyInfoProvider.containsNodeId(nodeId)) {
            topologyInfoProviderForNode = topologyInfoProvider;
         }
      }
      return topologyInfoProviderForNode;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getTopologyInfoProviderForSsoDomain(
         String ssoDomainId) {
      initSsoSpecificTopologyInfoProvidersData();
      SsoSpecificTopologyInfoProvider topologyInfoProvider =
            _domainToTopologyInfoProvider.get(ssoDomainId);
      // Falls back to the default when a local domain id has no entry. The default itself may
      // still be null.
      if (topologyInfoProvider == null
            && SsoDomainHelper.isLocalDomainId(ssoDomainId)) {
         topologyInfoProvider = _defaultSsoSpecificTopologyInfoProvider;
      }
      return topologyInfoProvider;
   }

   @Override
   public SsoSpecificTopologyInfoProvider[] getAllTopologyInfoProviders() {
      initSsoSpecificTopologyInfoProvidersData();
      // Returns an empty array when initialization found no services.
      return _domainToTopologyInfoProvider.values().toArray(
            new SsoSpecificTopologyInfoProvider[0]);
   }

   /**
    * Retrieves and saves the topology information for all installed BE
    * services. Should be called before retrieval of any piece of topology
    * information.
    */
   private void initSsoSpecificTopologyInfoProvidersData() {
      // An empty map means "not initialized". If both searches return nothing or fail, the map
      // stays empty and the next call repeats both lookups.
         synchronized (_topologyInfoRetrievalLock) {
            // So that we don't initialize two times, the second caller waiting
            // on the monitor
            if (_domainToTopologyInfoProvider.size() == 0) {
               ThreadFactory threadFactory = new WorkerThreadFactory(
                     TOPOLOGY_INFO_PROVIDER_THREAD_FACTORY_NAME);
               // Two threads, one per task, so the VC and license searches run in parallel.
               ExecutorService executor =
                     ThreadPoolFactory.newFixedThreadPool(2, threadFactory);
               List<Callable<ServiceRegistration.Info[]>> tasks =
                     new ArrayList<Callable<ServiceRegistration.Info[]>>();
               tasks.add(createTaskForServiceInfoRetrievalOfType(VC_SERVICE_TYPE));
               tasks.add(createTaskForServiceInfoRetrievalOfType(LICENSE_SERVICE_TYPE));
               try {
                  // invokeAll waits for both tasks and keeps task order: index 0 is VC, index 1 is
                  // license.
                  List<Future<ServiceRegistration.Info[]>> results =
                        executor.invokeAll(tasks);
                  ServiceRegistration.Info[] vcServiceInfos = results.get(0).get();
                  ServiceRegistration.Info[] licenseServiceInfos =
                        results.get(1).get();
                  // VC infos are processed first because the default provider is chosen inside
                  // this step. At that point only domains with a VC exist, so a domain with only
                  // license services never becomes the default.
                  populateInfoProvidersWithVcServicesInformation(vcServiceInfos);
                  populateInfoProvidersWithLsServicesInformation(licenseServiceInfos);
               }
               catch (InterruptedException | ExecutionException e) {
                  // Failures are logged, not thrown. They occur before anything is added, so the
                  // map stays empty and a later call retries.
                  _logger.error(
                        "The retrieval of the VC and LS services infos failed. Error: ",
                        e);
                  if (e instanceof InterruptedException) {
                     Thread.currentThread().interrupt();
                  }
               }
               finally {
                  // Both tasks are already finished here, so shutdown only releases the pool
                  // threads.
                  executor.shutdown();
               }
            }
         }
   }

   /**
    * Populates for each installed VC the vcId to the id of the node where it is
    * registered.Should be called before retrieval of any piece of topology
    * information.
    * @param vcServiceInfos - all infos for installed VCs
    */
   private void populateInfoProvidersWithVcServicesInformation(
         ServiceRegistration.Info[] vcServiceInfos) {
      // Null or empty input adds no domains, and the default stays null.
      if (vcServiceInfos != null && vcServiceInfos.length > 0) {
         for (ServiceRegistration.Info vcServiceInfo : vcServiceInfos) {
            String vcId = vcServiceInfo.getServiceId();
            SsoSpecificTopologyInfoProviderImpl topologyInfoProvider =
                  getRegisteredTopologyInfoProviderForDomainId(vcServiceInfo);
            topologyInfoProvider.addVcIdToNodeIdMappings(vcId,
                  vcServiceInfo.nodeId);
         }
         // Called once after all VCs are added, so every VC domain is known before the default is
         // chosen.
         setLocalSsoDomainTopologyInfoProvider();
      }
   }

   /**
    * Sets the local domain topology info provider if available and the local VC
    * id to it.
    */
   private void setLocalSsoDomainTopologyInfoProvider() {
      // The first local domain id in HashMap order becomes the default.
      for (String domainId : _domainToTopologyInfoProvider.keySet()) {
         if (SsoDomainHelper.isLocalDomainId(domainId)) {
            _defaultSsoSpecificTopologyInfoProvider =
                  (SsoSpecificTopologyInfoProviderImpl) _domainToTopologyInfoProvider
                        .get(domainId);
            break;
         }
      }

      if (_defaultSsoSpecificTopologyInfoProvider != null) {
         setLocalVcIdForLocalDomain();
      }
   }

   /**
    * Sets for the local SSO domain topology info provider the local VC id
    */
   private void setLocalVcIdForLocalDomain() {
      String localNodeId = getLocalNodeId();
      if (localNodeId != null) {
         try {
            Map<String, String> nodeIdToVcId =
                  _defaultSsoSpecificTopologyInfoProvider
                        .getNodeIdToVcId(Arrays.asList(localNodeId));
            // Null when no VC is registered on the local node, and it is stored as is.
            String localVcId = nodeIdToVcId.get(localNodeId);
            _defaultSsoSpecificTopologyInfoProvider.setLocalVcId(localVcId);
         }
         catch (TopologyInfoRetrievalException e) {
            // Only logged, so the default provider keeps no local VC id.
            _logger.debug("Failed to retrieve the vc id for node: "
                  + localNodeId + " Error: " + e);
         }
      }
   }

   /**
    * Populates each info provider with license service info.
    * @param licenseServiceInfos - all infos for intalled license services
    */
   private void populateInfoProvidersWithLsServicesInformation(
         ServiceRegistration.Info[] licenseServiceInfos) {
      if (licenseServiceInfos != null && licenseServiceInfos.length > 0) {
         for (ServiceRegistration.Info lsServiceInfo : licenseServiceInfos) {
            SsoSpecificTopologyInfoProviderImpl topologyInfoProvider =
                  getRegisteredTopologyInfoProviderForDomainId(lsServiceInfo);
            topologyInfoProvider.addLicenseServiceInfo(lsServiceInfo);
         }
      }
   }

   /**
    * @param serviceInfo The info of the service for which the topology info
    * provider should be provided
    * @return {@link SsoSpecificTopologyInfoProviderImpl} which will return the
    * topology information about the services for the domain to which the
    * service specified by the serviceIfo belongs.
    */
   private SsoSpecificTopologyInfoProviderImpl getRegisteredTopologyInfoProviderForDomainId(
         ServiceRegistration.Info serviceInfo) {
      // Services without a domain id attribute are placed under the local domain id.
      String domainId =
            extractSsoDomainIdFromServiceRegistrationInfo(serviceInfo);
      SsoSpecificTopologyInfoProviderImpl topologyInfoProvider =
            (SsoSpecificTopologyInfoProviderImpl) _domainToTopologyInfoProvider
                  .get(domainId);
      // Creates the domain's provider on first sight, so both populate steps share one provider
      // per domain.
      if (topologyInfoProvider == null) {
         topologyInfoProvider =
               new SsoSpecificTopologyInfoProviderImpl(domainId);
         _domainToTopologyInfoProvider.put(domainId, topologyInfoProvider);
      }
      return topologyInfoProvider;
   }

   /**
    * Provides all service infos for the given service type.
    * @param serviceType - the product/type of the service for whose services
    * the search is executed.
    * @return array of service info instances or null when non are found
    */
   private ServiceRegistration.Info[] searchServiceInfos(
         ServiceRegistration.ServiceType serviceType) {
      return searchServiceInfos(serviceType, null);
   }

   /**
    * Finds all the services with the given service type and folder filter.
    * @param serviceType - the product/type of the service
    * @param folder - the info of the folder to whose folders the search is
    * limited or null when no limitations are required.
    * @return array of service info instances or null when non are found
    */
   private ServiceRegistration.Info[] searchServiceInfos(
         ServiceRegistration.ServiceType serviceType, Folder folder) {
      return _lookupClient.searchServiceInfos(serviceType, folder);
   }

   /**
    * Provides the id of the local node
    * @return the local node id or null when there is no such
    */
   private String getLocalNodeId() {
      // Exactly one source is tried, depending on the property.
      boolean isAfdDisabled =
            Boolean.parseBoolean(_configurationService
                  .getProperty(AFD_DISABLED));
      try {
         if (isAfdDisabled) {
            return new DsConfigLocalFolderInfoProviderImpl().getLocalFolderId();
         }
         else {
            return new AfdLocalFolderInfoProviderImpl().getLocalFolderId();
         }
      }
      catch (Throwable e) {
         if (_logger.isInfoEnabled()) {
            _logger.info("Both the DsConfigLocalFolderInfoProvider and AfdLocalFolderInfoProvider couldn't return localFolderId! Exception: "
                  + e.getMessage());
         }
         return null;
      }
   }

   private String extractSsoDomainIdFromServiceRegistrationInfo(
         ServiceRegistration.Info serviceInfo) {
      String domainId = null;
      if (serviceInfo != null) {
         // The first domain id attribute wins.
         for (ServiceRegistration.Attribute attribute : serviceInfo.serviceAttributes) {
            if (SERVICE_INFO_DOMAIN_ID_ATTRIBUTE.equals(attribute.getKey())) {
               domainId = attribute.getValue();
               break;
            }
         }
      }
      // A null info or a missing attribute maps to the local SSO domain id.
      if (domainId == null) {
         domainId = SsoDomainHelper.getLocal().getId();
      }
      return domainId;
   }

   private Callable<ServiceRegistration.Info[]> createTaskForServiceInfoRetrievalOfType(
         final ServiceRegistration.ServiceType serviceType) {
      return new Callable<ServiceRegistration.Info[]>() {
         @Override
         public ServiceRegistration.Info[] call() throws Exception {
            // Null results pass through unchanged, and both populate methods treat null as empty.
            ServiceRegistration.Info[] serviceInfos = searchServiceInfos(serviceType);
            return serviceInfos;
         }
      };
   }
}
