package com.vmware.license.client.cis.ls.scope;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;

/**
 * Provides methods for resolving the VC ID and SSO domain by a specific {@link LicenseScope}.
 */
public interface ScopeResolver {

   /**
    * Retrieves the VC ID associated with a specific {@link LicenseScope}. If the scope equals
    * {@link com.vmware.license.client.cis.management.util.ManagementUtil#SCOPE_CIS_LICENSING}
    * the method will return the local VC ID.
    *
    * @param licenseScope the license scope for which the VC ID is resolved.
    * @return the VC ID associated with the scope.
    * @throws ScopeResolverException if the local VC ID cannot be retrieved.
    */
   public String getVcId(LicenseScope licenseScope) throws ScopeResolverException;

   /**
    * Retrieves the SsoDomain associated with the VC ID of a specific {@link LicenseScope}.
    *
    * @param licenseScope the license scope for which the SSO domain is resolved.
    * @return the SSO domain associated with the scope's VC ID, or null if none is found.
    * @throws ScopeResolverException if the VC ID cannot be resolved.
    */
   public SsoDomain getSsoDomain(LicenseScope licenseScope) throws ScopeResolverException;


   /**
    * Checks if a specific {@link LicenseScope} is associated with the local VC.
    *
    * @param licenseScope the license scope for which the VC ID is resolved.
    *
    * @return true if the scope is associated with the local VC, false otherwise.
    */
   public boolean isLocalVcScope(LicenseScope licenseScope) throws ScopeResolverException;
}
