package com.vmware.license.client.cis.ls;

import com.vmware.cis.license.client.LicenseClient;

public interface LicenseClientProvider {

   /**
    * Returns a license client for the provided license scope.
    *
    * @param scope
    *           the license scope
    * @return the license client
    * @throws LicenseClientUnavailableException
    *            if no license client can be obtained for the scope
    */
   LicenseClient getLicenseClient(LicenseScope scope) throws LicenseClientUnavailableException;

   /**
    * Releases a client obtained from getLicenseClient once the caller no longer needs it.
    */
   void disposeLicenseClient(LicenseClient licenseClient);
}
