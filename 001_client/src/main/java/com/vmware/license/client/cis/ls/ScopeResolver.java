/*
 * Maps a license scope to a VC id and tells whether the scope targets the local VC.
 */
package com.vmware.license.client.cis.ls;

public abstract interface ScopeResolver {
   String getVcId(LicenseScope licenseScope) throws ScopeResolverException;

   boolean isLocalVcScope(LicenseScope licenseScope) throws ScopeResolverException;
}
