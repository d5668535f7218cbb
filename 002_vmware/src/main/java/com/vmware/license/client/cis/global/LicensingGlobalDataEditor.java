package com.vmware.license.client.cis.global;

import com.vmware.license.client.cis.global.ds.LicensingGlobalData;

import java.net.URI;

/**
 * Provides global data about licensing sub-system.
 *
 */
public interface LicensingGlobalDataEditor {

   /**
    * Returns data that represents global licensing data.
    * 
    * @param licensingGlobalDataUri
    *           URI by which to identify initially targeted object
    */
   LicensingGlobalData getLicensingGlobalData(URI licensingGlobalDataUri);
}
