package com.vmware.license.client.cis.ls.topology;

/**
 * Provides instances of {@link SsoSpecificTopologyInfoProvider}s which
 * provide topology information for the different SSO domains.
 */
public interface SsoSpecificTopologyInfoProviderFactory {

   /**
    * @return {@link SsoSpecificTopologyInfoProvider} of the current Sso domain
    * @throws TopologyInfoRetrievalException When the information
    * regarding the default SSO domain can't be retrieved
    */
   SsoSpecificTopologyInfoProvider getDefaultTopologyInfoProvider()
         throws TopologyInfoRetrievalException;

   /**
    * Provides SSO domain specific topology info provider for the SSO domain
    * of the VC with the given id.
    * @param vcId
    * @return {@link SsoSpecificTopologyInfoProvider} of the SSO domain of the
    * VC, or null if there isn't one.
    */
   SsoSpecificTopologyInfoProvider getTopologyInfoProviderForVc(String vcId);

   /**
    * Provides SSO domain specific topology info provider for the SSO domain
    * of the service on the node with the given id.
    * @param nodeId
    * @return {@link SsoSpecificTopologyInfoProvider} of the SSO domain of the
    * node, or null if there isn't one.
    */
   SsoSpecificTopologyInfoProvider getTopologyInfoProviderForNode(
         String nodeId);

   /**
    * Provides SSO domain specific topology info provider for the SsoDomain
    * with the given id.
    * @param ssoDomainId
    * @return {@link SsoSpecificTopologyInfoProvider} of the SSO domain or null
    * if there is no such.
    */
   SsoSpecificTopologyInfoProvider getTopologyInfoProviderForSsoDomain(
         String ssoDomainId);

   /**
    * @return all {@link SsoSpecificTopologyInfoProvider}s or an empty array if none.
    */
   SsoSpecificTopologyInfoProvider[] getAllTopologyInfoProviders();
}
