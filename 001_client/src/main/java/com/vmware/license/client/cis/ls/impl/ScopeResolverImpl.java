package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.ScopeResolver;
import com.vmware.license.client.cis.ls.ScopeResolverException;
import com.vmware.license.client.cis.ls.TopologyInfoProvider;
import com.vmware.license.client.cis.ls.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.vise.util.ValidationUtil;

/**
 * Maps a scope to a VC id. The CIS licensing scope means the local VC, and any other scope's own
 * id is taken as the VC id.
 */
public class ScopeResolverImpl implements ScopeResolver {

   private final TopologyInfoProvider _topologyInfoProvider;
   
   /**
    * Create {@link ScopeResolverImpl} instance
    * @param topologyInfoProvider
    */
   public ScopeResolverImpl(TopologyInfoProvider topologyInfoProvider) {
      _topologyInfoProvider = topologyInfoProvider;
   }
   
   @Override
   public String getVcId(LicenseScope scope) throws ScopeResolverException {
      ValidationUtil.paramsNotNull(scope);
      
      String vcId = null;
      
      // This relies on LicenseScope equality with the CIS licensing constant, not on identity.
      if (ManagementUtil.SCOPE_CIS_LICENSING.equals(scope)) {
         //Use the ID of the local VC as scope id
         vcId = getLocalVcId();
      } else {
         //The ID of the scope represents the ID of the VC
         vcId = scope.getId();
      }
      
      return vcId;
   }

   private String getLocalVcId() throws ScopeResolverException {
      try {
         return _topologyInfoProvider.getLocalVcId();
      } catch (TopologyInfoRetrievalException tiRetrievalEx) {
         // Topology failures are wrapped so callers only ever see ScopeResolverException.
         throw new ScopeResolverException(tiRetrievalEx);
      }
   }
   
   @Override
   public boolean isLocalVcScope(LicenseScope scope) 
         throws ScopeResolverException {
      
      // Both sides are resolved, so the local VC id is needed even for a remote scope. Topology
      // failures therefore surface here for every scope, and the CIS licensing scope always counts
      // as local.
      ValidationUtil.paramsNotNull(scope);
      
      //Check if the scope is a local vc scope
      return getVcId(ManagementUtil.SCOPE_CIS_LICENSING).equals(getVcId(scope));
   }
}
