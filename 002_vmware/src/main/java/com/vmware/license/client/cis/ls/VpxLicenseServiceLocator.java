package com.vmware.license.client.cis.ls;

import java.net.URI;

/**
 * Maps a VC GUID to the URI of the license service that serves it.
 */
public interface VpxLicenseServiceLocator {

   /**
    * Returns the URI of the LS endpoint that serves the VC instance with the
    * given GUID.
    *
    * @param vcGuid
    *           the GUID of the VC
    * @return The URI of the LS endpoint of the VC instance with ID 'vcGuid'
    * @throws LicenseServiceDiscoveryException
    *            if a LS endpoint corresponding to the VC instance cannot be
    *            found.
    */
   URI getLicenseServiceUriForVc(String vcGuid) throws LicenseServiceDiscoveryException;

}
