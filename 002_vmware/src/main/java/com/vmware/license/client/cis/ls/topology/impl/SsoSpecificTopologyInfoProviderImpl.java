/*
 * Keeps an in-memory picture of one SSO domain: the domain id, VC-id/node-id pairs and the license
 * service registrations found in it. Callers fill it with addVcIdToNodeIdMappings,
 * addLicenseServiceInfo and optionally setLocalVcId, then read it through the provider queries.
 * Every mapping is written into two maps, so lookups by VC id and by node id both run as single
 * hash lookups. Nothing is removed once added.
 */
package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.vim.binding.lookup.ServiceRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class SsoSpecificTopologyInfoProviderImpl
   implements SsoSpecificTopologyInfoProvider {

   private final String _ssoDomainId;
   /**
    * A vcId that is added again with another node is replaced here, while nodeIdToVcId keeps the
    * old node id as well.
    */
   private Map<String,String> vcIdToNodeId = new HashMap<String,String>();
   private Map<String,String> nodeIdToVcId = new HashMap<String,String>();
   /**
    * Kept in insertion order, and getLicenseServiceVersion reads only index 0.
    */
   private List<ServiceRegistration.Info> licenseServiceInfos = new ArrayList<ServiceRegistration.Info>();
   /**
    * Null until setLocalVcId is called or getLocalVcId fills it in.
    */
   private String _localVcId;

   /**
    * Ctor
    *
    * @param ssoDomainId
    *           SSO domain to which the represented set of VCs belongs
    */
   public SsoSpecificTopologyInfoProviderImpl(String ssoDomainId) {
      _ssoDomainId = ssoDomainId;
   }

   /**
    * Store the provide license service info
    *
    * @param licenseServiceInfo
    *           license service info to store
    */
   public void addLicenseServiceInfo(ServiceRegistration.Info licenseServiceInfo) {
      licenseServiceInfos.add(licenseServiceInfo);
   }
   /**
    * Add a mapping between vc id and its Lookup Service node
    *
    * @param vcId
    *           the id of the VC
    * @param nodeId
    *           its Lookup Service node id
    */
   public void addVcIdToNodeIdMappings(String vcId, String nodeId) {
      vcIdToNodeId.put(vcId, nodeId);
      nodeIdToVcId.put(nodeId, vcId);
   }

   /*
    * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#
    * getSsoDomainId ()
    */
   @Override
   public String getSsoDomainId() {
      return _ssoDomainId;
   }

   /*
    * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#
    * containsNodeId (java.lang.String)
    */
   @Override
   public boolean containsNodeId(String nodeId) {
      return nodeIdToVcId.containsKey(nodeId);
   }

   /*
    * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#
    * containsVcId (java.lang.String)
    */
   @Override
   public boolean containsVcId(String vcId) {
      return vcIdToNodeId.containsKey(vcId);
   }
   
   public void setLocalVcId(String vcId) {
      this._localVcId = vcId;
   }

  /*
   * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#getLicenseServicesCount()
   */
   @Override
   public int getLicenseServicesCount() throws TopologyInfoRetrievalException {
      return licenseServiceInfos.size();
   }

  /*
   * @see com.vmware.license.client.cis.ls.topology.TopologyInfoProvider#getLicenseServiceVersion()
   */
   @Override
   public String getLicenseServiceVersion() throws TopologyInfoRetrievalException {
   		// CollectionUtils.isEmpty is true for a null or empty list, so an empty domain throws here
   		// instead of failing at get(0).
   		if(CollectionUtils.isEmpty(licenseServiceInfos)) {
   				throw new TopologyInfoRetrievalException("No license services are found!");
   		}
      
      // Only the first registration added is consulted, so with several services the result
      // depends on the order of addLicenseServiceInfo calls.
      ServiceRegistration.Info lsServiceInfo = licenseServiceInfos.get(0);
      
      return lsServiceInfo.serviceVersion;
   }

  @Override
  public String getLocalVcId() throws TopologyInfoRetrievalException {
    //goodpath for static info
    if (_localVcId==null) {
      Iterator<Map.Entry<String, String>> iterator =
         this.vcIdToNodeId.entrySet().iterator();
      if(iterator.hasNext()){
         _localVcId = iterator.next().getKey();
      }
    }
    
    return _localVcId;
  }

  @Override
  public Map<String, String> getVcIdToNodeId(List<String> vcIds) 
     throws TopologyInfoRetrievalException {
     HashMap<String,String> vcIdToNodeId = new HashMap<String,String>();
     
     // Null or empty input gives a new empty map, never null.
     if(vcIds==null || vcIds.isEmpty()) {
        return vcIdToNodeId;
     }
     
     //Dedup the VC IDs
     Set<String> uniqueVcIds = new HashSet<String>(vcIds);
     
     for(String vcId : uniqueVcIds) {
        String nodeId = this.vcIdToNodeId.get(vcId);
        if(nodeId!=null) {
           vcIdToNodeId.put(vcId, nodeId);
        }
     }
     
     return vcIdToNodeId;
  }

  @Override
  public Map<String, String> getNodeIdToVcId(List<String> nodeIds)
     throws TopologyInfoRetrievalException {
     
     HashMap<String,String> nodeIdToVcId = new HashMap<String,String>();
     
     if(nodeIds==null || nodeIds.isEmpty()) {
        return nodeIdToVcId;
     }
     
     //Dedup the node IDs
     Set<String> uniqueNodeIds = new HashSet<String>(nodeIds);
     
     for(String nodeId : uniqueNodeIds) {
        String vcId = this.nodeIdToVcId.get(nodeId);
        if(vcId!=null) {
           nodeIdToVcId.put(nodeId, vcId);
        }
     }
     
     return nodeIdToVcId;
  }
}
