package com.vmware.license.client.cis.ls;

/**
 * Maps a scope to its VC id and tells whether it is the local VC.
 */
public abstract interface ScopeResolver {
   String getVcId(LicenseScope paramLicenseScope) throws ScopeResolverException;

   boolean isLocalVcScope(LicenseScope paramLicenseScope) throws ScopeResolverException;
}
