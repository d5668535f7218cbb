package com.vmware.license.client.cis.ls.authz;

import com.vmware.license.client.cis.ls.LicenseScope;

/**
 * Answers whether the current user may administer licensing for a given scope.
 */
public interface AuthorizationManager {

   /**
    * Checks if the current user has licensing admin privilege for the VC
    * instance with the given license scope.
    *
    * @param scope
    *           the license scope of the VC
    * @return true if the user has licensing admin privilege for VC with the
    *         specified license scope; false otherwise
    * @throws AuthorizationException
    */
   boolean isLicensingAdminPrivilegeGranted(LicenseScope scope) throws AuthorizationException;
}
