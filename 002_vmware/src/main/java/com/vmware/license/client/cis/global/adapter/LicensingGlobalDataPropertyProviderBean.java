/*
 * Exposes LicensingGlobalData objects to the UI property framework under the type
 * "LicensingGlobalData", fetching each from the base bean through getDataObject; the data provider
 * adapter fills that bean's URI-to-object map before each property request.
 */
package com.vmware.license.client.cis.global.adapter;

import com.vmware.license.client.cis.global.ds.LicensingGlobalData;
import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Implements property provider for {@link LicensingGlobalData} descended
 * data services.
 */
public class LicensingGlobalDataPropertyProviderBean extends 
         BasePropertyProviderBean<LicensingGlobalData> {

   @type("LicensingGlobalData")
   public LicensingGlobalData getLicensingGlobalData(URI licensingGlobalDataUri) {
      // Reads only from the map set for the current request, since the adapter creates a new bean
      // per query.
      LicensingGlobalData licensingGlobalData = getDataObject(licensingGlobalDataUri);
      return licensingGlobalData;
   }
}
