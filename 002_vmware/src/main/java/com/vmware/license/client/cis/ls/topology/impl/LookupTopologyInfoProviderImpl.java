package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.license.client.cis.ls.topology.Folder;
import com.vmware.license.client.cis.ls.topology.LookupClient;
import com.vmware.license.client.cis.ls.topology.TopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.vim.binding.lookup.ServiceRegistration.Info;
import com.vmware.vim.binding.lookup.ServiceRegistration.ServiceType;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers topology queries from lookup-service registrations of the license and vCenter service
 * types.
 */
public class LookupTopologyInfoProviderImpl implements TopologyInfoProvider {

    private static final String AFD_DISABLED = "afd.disabled";

    private static final ServiceType LICENSE_SERVICE_TYPE =
        new ServiceType("com.vmware.cis", "cs.license");

    private static final ServiceType VC_SERVICE_TYPE = new ServiceType("com.vmware.cis", "vcenterserver");

    // Initialization of this field is guarded by the _localFolderLock field
    private Folder _localFolder;

    private final Object _localFolderLock = new Object();

    private final LookupClient _lookupClient;
    private final ConfigurationService _configurationService;

    public LookupTopologyInfoProviderImpl(LookupClient lookupClient,
                                          ConfigurationService configurationService) {
        _lookupClient = lookupClient;
        _configurationService = configurationService;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#getLicenseServicesCount()
     */
    @Override
    public int getLicenseServicesCount() throws TopologyInfoRetrievalException {
        Info[] licenseServiceInfos = searchServiceInfos(LICENSE_SERVICE_TYPE);
        // A null lookup result is counted as zero instances.
        return licenseServiceInfos == null ? 0 : licenseServiceInfos.length;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#getLocalVcId()
     */
    @Override
    public String getLocalVcId() throws TopologyInfoRetrievalException {
        Info info = getLocalVcServiceInfo();
        return info.getServiceId();
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#getVcIdToNodeId(java.util.
     * List)
     */
    @Override
    public Map<String, String> getVcIdToNodeId(List<String> ids) throws TopologyInfoRetrievalException {
        Map<String, String> map = new HashMap<>();
        // A null or empty request returns an empty mutable map without querying the lookup client.
        if (ids == null || ids.isEmpty()) {
            return map;
        }

        Info[] infos = searchServiceInfos(VC_SERVICE_TYPE);
        if (infos == null) {
            return map;
        }
        // A set gives constant-time lookups and collapses duplicate IDs; requested IDs with no
        // registration are simply absent from the result.
        Set<String> vcIds = new HashSet<>(ids);
        for (Info info : infos) {
            String vcId = info.getServiceId();
            if (vcIds.contains(vcId)) {
                String nodeId = getNodeId(info);
                // A VC ID registered more than once keeps the node ID of its last registration.
                map.put(vcId, nodeId);
            }
        }

        return map;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#getNodeIdToVcId(java.util.
     * List)
     */
    @Override
    public Map<String, String> getNodeIdToVcId(List<String> ids) throws TopologyInfoRetrievalException {
        Map<String, String> map = new HashMap<>();
        if (ids == null || ids.isEmpty()) {
            return map;
        }

        Info[] infos = searchServiceInfos(VC_SERVICE_TYPE);
        if (infos == null) {
            return map;
        }
        Set<String> nodeIds = new HashSet<>(ids);
        for (Info info : infos) {
            String nodeId = getNodeId(info);
            if (nodeIds.contains(nodeId)) {
                String vcId = info.getServiceId();
                // Several VC registrations with the same node ID overwrite each other, so the last
                // one in lookup order wins.
                map.put(nodeId, vcId);
            }
        }

        return map;
    }

    /**
     * Get the registration information about the vCenter.
     * We assume that there is only 1 VC with the service.
     *
     * @return the VC service info.
     */
    private Info getLocalVcServiceInfo() throws TopologyInfoRetrievalException {
        Folder localFolder = getLocalFolder();
        Info[] infos = searchServiceInfos(VC_SERVICE_TYPE, localFolder);
        // A null or empty result becomes an exception here, so getLocalVcId never returns null
        // from a missing registration.
        if (ArrayUtil.isNullOrEmpty(infos)) {
            throw new TopologyInfoRetrievalException("No VC services found.");
        }

        // If several VC registrations share the local folder, the first one the lookup returns is
        // used.
        return infos[0];
    }

    /**
     * Looks for registered services which match the given service type.
     * The matching is only by service type and not other attributes.
     *
     * @param serviceType
     *            the service type.
     * @return array with registration information, maybe null.
     */
    private Info[] searchServiceInfos(ServiceType serviceType) {
        // No folder is passed here, unlike getLocalVcServiceInfo, which restricts its search to
        // the local folder.
        return searchServiceInfos(serviceType, null /* folder */);
    }

    /**
     * Looks for registered services which match the given service type.
     * The matching is only by service type and not other attributes.
     *
     * @param serviceType
     *            the service type.
     * @param folder
     *            the local folder.
     * @return array with registration information, maybe null.
     */
    private Info[] searchServiceInfos(ServiceType serviceType,
            Folder folder) {
        return _lookupClient.searchServiceInfos(serviceType, folder);
    }

    /**
     * Returns the Node ID from the given registration information of the vCenter service.
     *
     * @param serviceInfo
     *            the vCenter service info.
     * @return the node id.
     */
    private String getNodeId(Info serviceInfo) {
        return serviceInfo.getNodeId();
    }

    /**
     * Get the local folder.
     *
     * @return the local folder.
     */
    private Folder getLocalFolder() throws TopologyInfoRetrievalException {
        // The local folder is resolved once and cached. The lock lets only one thread compute it,
        // and if getLocalFolderId throws, the field stays null so the next call tries again.
        if (_localFolder == null) {
            synchronized (_localFolderLock) {
                if (_localFolder == null) {
                    String folderID = getLocalFolderId();
                    _localFolder = new Folder(folderID, null);
                }
            }
        }
        return _localFolder;
    }

    /**
     * The method returns the AFD folder of the plugin, or the Directory Service folder when
     * AFD is disabled in the configuration.
     *
     * @return The ID of the folder.
     * @throws TopologyInfoRetrievalException
     *             in case the folder cannot be retrieved
     */
    private String getLocalFolderId() throws TopologyInfoRetrievalException {
        String afdDisabledProp = _configurationService.getProperty(AFD_DISABLED);
        // Boolean.parseBoolean gives false for a missing property or any value other than "true"
        // (case ignored), so the AFD provider is the default.
        if (Boolean.parseBoolean(afdDisabledProp)) { // LS interop
            return new DsConfigLocalFolderInfoProviderImpl().getLocalFolderId();
        }

        return new AfdLocalFolderInfoProviderImpl().getLocalFolderId();
    }
}
