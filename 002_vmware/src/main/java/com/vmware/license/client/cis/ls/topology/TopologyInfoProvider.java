package com.vmware.license.client.cis.ls.topology;

import java.util.List;
import java.util.Map;

/**
 * Interface for the class which provides topology information for License Service.
 * In case of exception, the information could not be retrieved.
 */
public interface TopologyInfoProvider {

    /**
     * Get the count of installed License Service instances.
     * @return The number of instances.
     * @throws TopologyInfoRetrievalException In case the information cannot be retrieved.
     */
    int getLicenseServicesCount() throws TopologyInfoRetrievalException;

    /**
     * Get the ID of the local VC server.
     * @return The server id.
     * @throws TopologyInfoRetrievalException In case the information cannot be retrieved.
     */
    String getLocalVcId() throws TopologyInfoRetrievalException;

    /**
     * For the given list of VC server IDs, get their associated node IDs.
     * @param ids The IDs of the VC servers.
     * @return Map where the keys are the given server IDs and the values are their associated node
     *         IDs.
     * @throws TopologyInfoRetrievalException In case the information cannot be retrieved.
     */
    Map<String, String> getVcIdToNodeId(List<String> ids) throws TopologyInfoRetrievalException;

    /**
     * Reverse method of getVcIdToNodeId method.
     * @param ids The node IDs.
     * @return Map where the keys are the given node IDs and the values are the associated VC server
     *         IDs.
     * @throws TopologyInfoRetrievalException In case the information cannot be retrieved.
     * @see #getVcIdToNodeId(List)
     */
    Map<String, String> getNodeIdToVcId(List<String> ids) throws TopologyInfoRetrievalException;
}
