/*
 * Exposes LicensingGlobalData objects to the per-query property provider adapter, one lookup per
 * requested URI.
 */
package com.vmware.license.client.cis.adapter;

import com.vmware.license.client.cis.ds.LicensingGlobalData;
import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * PropertyProvider bean for {@link LicensingGlobalData} instances.
 */
public class LicensingGlobalDataPropertyProviderBean
      extends BasePropertyProviderBean<LicensingGlobalData> {

   @type("LicensingGlobalData")
   public LicensingGlobalData getLicensingGlobalData(URI uri) {
      // Uses the inherited lookup; the data provider fills its URI map through setUriToObjectMap
      // before querying.
      return getDataObject(uri);
   }
}
