package com.vmware.license.client.cis.ls.scope.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.scope.ScopeResolver;
import com.vmware.license.client.cis.ls.scope.ScopeResolverException;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.sso.tokenmgmt.SsoDomainHelper;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;

import org.apache.commons.lang3.Validate;

/**
 * The implementation of the {@link ScopeResolver} interface.
 */
public class ScopeResolverImpl implements ScopeResolver {

   /**
    * The vcIds/SsoDomain registry.
    */
   private final SsoSpecificTopologyInfoProviderFactory _topologyInfoProviderFactory;

   public ScopeResolverImpl(
         SsoSpecificTopologyInfoProviderFactory topologyInfoProviderFactory) {
      _topologyInfoProviderFactory = topologyInfoProviderFactory;
   }

   @Override
   public String getVcId(LicenseScope scope) throws ScopeResolverException {
      Validate.notNull(scope);

      String resultVcId = null;

      // The comparison uses equals on the whole scope, so only a scope equal to
      // SCOPE_CIS_LICENSING is redirected and its own id is ignored.
      if (ManagementUtil.SCOPE_CIS_LICENSING.equals(scope)) {
         // the scope refers to the connected VC.
         // Always use the local VC ID instead of the one contained in the scope.
         resultVcId = getLocalVcId();
      } else {
         // resolve the VC ID from the scope
         resultVcId = scope.getId();
      }
      return resultVcId;
   }

   @Override
   public SsoDomain getSsoDomain(LicenseScope scope) throws ScopeResolverException {
      Validate.notNull(scope);

      // get the vc ID
      String resultVcId = getVcId(scope);

      // get all domain information providers
      // and try to find the one that contains the VC ID.
      SsoSpecificTopologyInfoProvider[] topologyInfoProviders =
            _topologyInfoProviderFactory.getAllTopologyInfoProviders();

      // if a provider with the vc id is found create an instance of SsoDomain.
      for (SsoSpecificTopologyInfoProvider topologyInfoProvider: topologyInfoProviders) {

         // The first provider in the factory's array that contains the VC ID wins. If no provider
         // matches, the method returns null rather than throwing.
         if (topologyInfoProvider.containsVcId(resultVcId)) {
            // Only the domain id is supplied; the other two valueOf arguments are always null
            // here.
            return SsoDomainHelper.valueOf(
                  topologyInfoProvider.getSsoDomainId(), null, null);
         }
      }

      return null;
   }

   /**
    * Retrieves the local VC ID.
    *
    * @return local VC ID.
    */
   private String getLocalVcId() throws ScopeResolverException {

      SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider;
      try {
         ssoSpecificTopologyInfoProvider =
               _topologyInfoProviderFactory.getDefaultTopologyInfoProvider();
         // TopologyInfoRetrievalException is wrapped so that callers only ever see
         // ScopeResolverException.
         return ssoSpecificTopologyInfoProvider.getLocalVcId();
      }
      catch (TopologyInfoRetrievalException e) {
         throw new ScopeResolverException(e);
      }
   }

   @Override
   public boolean isLocalVcScope(LicenseScope scope) throws ScopeResolverException {
      Validate.notNull(scope);

      final LicenseScope localScope = ManagementUtil.SCOPE_CIS_LICENSING;

      // The local id goes through the same getVcId path as any other scope. A scope equal to
      // SCOPE_CIS_LICENSING therefore always matches, and so does any other scope whose id equals
      // the local VC ID.
      String localVcId = this.getVcId(localScope);
      String scopeVcId = this.getVcId(scope);

      return localVcId.equals(scopeVcId);
   }
}
