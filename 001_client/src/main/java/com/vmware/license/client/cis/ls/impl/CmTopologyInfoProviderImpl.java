/*
 * Answers topology questions by searching the component manager for license-service and vCenter
 * service records. The license-service count is the number of license-service records returned.
 * The VC/node lookups scan all VC records and pair each record's service id with the id of its
 * folder, which is used as the node id. The local VC is the first VC record returned for the
 * folder built by createLocalFolder. Component-manager faults are rethrown as
 * TopologyInfoRetrievalException.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.cm.client.CisServiceType;
import com.vmware.license.client.cis.ls.ComponentManagerClient;
import com.vmware.license.client.cis.ls.topology.TopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.vim.binding.cis.cm.ServiceInfo;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.fault.ComponentManagerFault;
import com.vmware.vim.binding.cis.cm.site.Folder;
import com.vmware.vim.binding.impl.cis.cm.ServiceTypeImpl;
import com.vmware.vim.binding.impl.cis.cm.site.FolderImpl;
import com.vmware.vise.util.ArrayUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CmTopologyInfoProviderImpl
  implements TopologyInfoProvider
{
  private static final ServiceType LICENSE_SERVICE_TYPE = CisServiceType.LICENSE.getServiceType();
  private static final ServiceType VC_SERVICE_TYPE = new ServiceTypeImpl("com.vmware.cis", "vcenterserver");

  private final ComponentManagerClient _cmClient;

  private static Folder createLocalFolder()
  {
    Folder result = new FolderImpl();
    result.setId("");
    result.setParentId("");
    return result;
  }

  public CmTopologyInfoProviderImpl(ComponentManagerClient cmClient) {
    this._cmClient = cmClient;
  }

  public int getLicenseServicesCount() throws TopologyInfoRetrievalException {
    ServiceInfo[] serviceInfos = searchServiceInfos(LICENSE_SERVICE_TYPE);

    // A null search reply counts as zero license services.
    int result = serviceInfos == null ? 0 : serviceInfos.length;
    return result;
  }

  public String getLocalVcId() throws TopologyInfoRetrievalException {
    ServiceInfo serviceInfo = getLocalVcServiceInfo();
    return serviceInfo.getServiceId();
  }

  public Map<String, String> getVcIdToNodeId(List<String> vcIds) throws TopologyInfoRetrievalException {
    Map result = new HashMap();

    // Null or empty input returns an empty map without calling the component manager.
    if ((vcIds == null) || (vcIds.isEmpty())) {
      return result;
    }

    ServiceInfo[] serviceInfos = searchServiceInfos(VC_SERVICE_TYPE);
    // The ids are copied into a set for fast membership tests. Ids with no matching VC record are
    // left out of the map; for example, ids [a, b] with only a registered give {a: node of a}.
    Set vcIdsFilter = new HashSet(vcIds);
    for (ServiceInfo curServiceInfo : serviceInfos) {
      String curVcId = curServiceInfo.getServiceId();
      if (vcIdsFilter.contains(curVcId)) {
        String curNodeId = getNodeId(curServiceInfo);
        result.put(curVcId, curNodeId);
      }
    }
    return result;
  }

  public Map<String, String> getNodeIdToVcId(List<String> nodeIds) throws TopologyInfoRetrievalException {
    Map result = new HashMap();

    if ((nodeIds == null) || (nodeIds.isEmpty())) {
      return result;
    }

    ServiceInfo[] serviceInfos = searchServiceInfos(VC_SERVICE_TYPE);
    Set nodeIdsFilter = new HashSet(nodeIds);
    for (ServiceInfo curServiceInfo : serviceInfos) {
      String curNodeId = getNodeId(curServiceInfo);
      // If two VC records share a node, the later record overwrites the earlier one in the map.
      if (nodeIdsFilter.contains(curNodeId)) {
        String curVcId = curServiceInfo.getServiceId();
        result.put(curNodeId, curVcId);
      }
    }
    return result;
  }

  private ServiceInfo getLocalVcServiceInfo() throws TopologyInfoRetrievalException {
    ServiceInfo result = null;

    Folder folder = createLocalFolder();
    ServiceInfo[] serviceInfos = searchServiceInfos(VC_SERVICE_TYPE, folder);
    // A null or empty reply raises an exception instead of returning null, and only the first
    // record is used when several are returned.
    if (ArrayUtil.isNullOrEmpty(serviceInfos))
    {
      throw new TopologyInfoRetrievalException("No VC services found.");
    }
    result = serviceInfos[0];

    return result;
  }

  private ServiceInfo[] searchServiceInfos(ServiceType serviceType) throws TopologyInfoRetrievalException
  {
    return searchServiceInfos(serviceType, null);
  }

  private ServiceInfo[] searchServiceInfos(ServiceType serviceType, Folder folder) throws TopologyInfoRetrievalException {
    ServiceInfo[] result = null;
    try {
      result = this._cmClient.searchServiceInfos(serviceType, folder);
    } catch (ComponentManagerFault e) {
      throw new TopologyInfoRetrievalException(e);
    }
    return result;
  }

  private String getNodeId(ServiceInfo serviceInfo) {
    return serviceInfo.getFolder().getId();
  }
}
