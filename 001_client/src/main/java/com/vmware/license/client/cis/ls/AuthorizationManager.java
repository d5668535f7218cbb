/*
 * Contract for asking whether the current caller holds licensing-admin rights for a given scope.
 */
package com.vmware.license.client.cis.ls;

public abstract interface AuthorizationManager {
   boolean isLicensingAdminPrivilegeGranted(LicenseScope scope) throws AuthorizationException;
}
