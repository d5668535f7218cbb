package com.vmware.license.client.cis.ls.topology;

import java.util.List;
import java.util.Map;

/**
 * Provides topology information about the components in a specific SSO domain.
 */
public interface SsoSpecificTopologyInfoProvider {

   /**
    * @return the SSO domain id for which the instance serves the topology
    * information.
    */
   String getSsoDomainId();

   /**
    * @param nodeId - the id of the node
    * @return true if the node belongs to the SSO domain served by the instance
    * and false otherwise
    */
   boolean containsNodeId(String nodeId);

   /**
    * @param vcId - the id of the VC
    * @return true if the VC belongs to the SSO domain served by the instance
    * and false otherwise
    */
   boolean containsVcId(String vcId);

   /**
    * @return number of license services which are part of the SSO domain.
    * @throws TopologyInfoRetrievalException when the count of the license
    * services can't be retrieved.
    */
   int getLicenseServicesCount() throws TopologyInfoRetrievalException;

   /**
    * @return version of the license service
    * @throws TopologyInfoRetrievalException when the version can't be retrieved.
    */
   String getLicenseServiceVersion() throws TopologyInfoRetrievalException;

   /**
    * @return the id of the local vc or null if it can't be retrieved.
    * @throws TopologyInfoRetrievalException when the local vcId id can't be
    * retrieved.
    */
   String getLocalVcId() throws TopologyInfoRetrievalException;

   /**
    * Provides the id of the nodes for which the VCs are registered.
    * @param vcIds the filter for vc ids
    * @return map containing key - vcId and value - nodeId of the node where the
    * VC is registered
    * @throws TopologyInfoRetrievalException when the VC id to node id mapping
    * can't be retrieved.
    */
   Map<String, String> getVcIdToNodeId(List<String> vcIds)
         throws TopologyInfoRetrievalException;

   /**
    * Provides the ids of the VCs that are registered on the nodes.
    * @param nodeIds the filter for node ids
    * @return map containing key - nodeId and value - vcId of the vc registered
    * on the node
    * @throws TopologyInfoRetrievalException when the node id to VC id mapping
    * can't be retrieved.
    */
   Map<String, String> getNodeIdToVcId(List<String> nodeIds)
         throws TopologyInfoRetrievalException;
}
