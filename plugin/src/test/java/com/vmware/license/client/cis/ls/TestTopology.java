/*
 * Provides a test SSO topology: one provider for domain-1 maps VC_ID to node-1 and holds one
 * licence-service registration carrying the given version. Every lookup returns that same provider
 * when it returns one.
 */
package com.vmware.license.client.cis.ls;

import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.impl.SsoSpecificTopologyInfoProviderImpl;
import com.vmware.vim.binding.lookup.ServiceRegistration;

/**
 * One SSO domain with one VC (the local one) and one licence service of a given version.
 */
public class TestTopology implements SsoSpecificTopologyInfoProviderFactory {

   public static final String VC_ID = "vc-1";

   /**
    * The only provider; every lookup method below returns it, or null.
    */
   private final SsoSpecificTopologyInfoProviderImpl _provider = new SsoSpecificTopologyInfoProviderImpl("domain-1");

   public TestTopology(String licenseServiceVersion) {
      _provider.addVcIdToNodeIdMappings(VC_ID, "node-1");
      ServiceRegistration.Info info = new ServiceRegistration.Info();
      info.serviceVersion = licenseServiceVersion;
      _provider.addLicenseServiceInfo(info);
   }

   @Override
   public SsoSpecificTopologyInfoProvider getDefaultTopologyInfoProvider() {
      return _provider;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getTopologyInfoProviderForVc(String vcId) {
      // Lookups by VC id and by node id return null for any id other than VC_ID or node-1.
      return _provider.containsVcId(vcId) ? _provider : null;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getTopologyInfoProviderForNode(String nodeId) {
      return _provider.containsNodeId(nodeId) ? _provider : null;
   }

   @Override
   public SsoSpecificTopologyInfoProvider getTopologyInfoProviderForSsoDomain(String ssoDomainId) {
      // The SSO domain id is ignored; any domain gets the single provider.
      return _provider;
   }

   @Override
   public SsoSpecificTopologyInfoProvider[] getAllTopologyInfoProviders() {
      return new SsoSpecificTopologyInfoProvider[] { _provider };
   }
}
