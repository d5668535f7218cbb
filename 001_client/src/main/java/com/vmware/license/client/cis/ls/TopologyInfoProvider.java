/*
 * Topology queries: how many license services exist, the local VC's id, and lookups in both
 * directions between VC ids and node ids.
 */
package com.vmware.license.client.cis.ls;

import java.util.List;
import java.util.Map;

public abstract interface TopologyInfoProvider {
   int getLicenseServicesCount() throws TopologyInfoRetrievalException;

   String getLocalVcId() throws TopologyInfoRetrievalException;

   Map<String, String> getVcIdToNodeId(List<String> vcIds) throws TopologyInfoRetrievalException;

   Map<String, String> getNodeIdToVcId(List<String> nodeIds) throws TopologyInfoRetrievalException;
}
