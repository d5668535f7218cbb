package com.vmware.license.client.cis.ls;

import com.vmware.cis.license.client.LicenseClient;

/**
 * Implementations restore a LicenseClient's login; the authentication wrapper calls this after an
 * authentication fault.
 */
public interface LicenseClientAuthenticator {

   /**
    * Creates authentication information for the {@code licenseClient} and performs
    * authentication using it.
    *
    * @param licenseClient
    * @throws LicenseClientUnavailableException if the authentication fails
    */
   void authenticate(LicenseClient licenseClient) throws LicenseClientUnavailableException;
}
