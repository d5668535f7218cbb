package com.vmware.license.client.cis;

import com.vmware.license.client.cis.ds.LicensingGlobalData;

import java.net.URI;

/**
 * Interface for retrieving {@link LicensingGlobalData} objects.
 */
public interface LicensingGlobalDataEditor {

   /**
    * Returns {@link LicensingGlobalData} object for the given URI.
    * 
    * @param uri to check
    * @return LicensingGlobalData object for the given URI.
    * @throws IllegalArgumentException if the URI is of unsupported type.
    */
   LicensingGlobalData getLicensingGlobalData(URI uri);
}
