/*
 * Serves LicensingGlobalData to the UI data framework: the inherited query flow keeps only object
 * references that are URIs of type "LicensingGlobalData", getObjectsByUris looks each one up
 * through the editor passed to the constructor, and the base class then groups the results by
 * getUri and reads their properties through a fresh LicensingGlobalDataPropertyProviderBean.
 * Queries without object references fall to the base constraint defaults, which return null and so
 * yield an empty result set.
 */
package com.vmware.license.client.cis.global.adapter;

import com.vmware.license.client.cis.adapter.BaseLicensingObjectsDataProviderAdapterImpl;
import com.vmware.license.client.cis.global.LicensingGlobalDataEditor;
import com.vmware.license.client.cis.global.ds.LicensingGlobalData;
import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * The DataProvider provides objects of type LicensingGlobalData, looked up
 * by their URIs.
 * Property specifications are applied on objects of type 
 * LicensingGlobalData.
 * 
 */
@type("LicensingGlobalData")
public class LicensingGlobalDataProviderAdapterImpl extends
        BaseLicensingObjectsDataProviderAdapterImpl<LicensingGlobalData> {
   
   private final LicensingGlobalDataEditor _licensingGlobalDataEditor;
   
   public LicensingGlobalDataProviderAdapterImpl(LicensingGlobalDataEditor licensingGlobalDataEditor) {
      this._licensingGlobalDataEditor = licensingGlobalDataEditor;
   }

   /** {@inheritDoc} */
   @Override
   protected BasePropertyProviderBean<LicensingGlobalData> getPropertyProvider() {
      // A new bean per call keeps the URI-to-object map set on it confined to one query.
      return new LicensingGlobalDataPropertyProviderBean();
   }

   /** {@inheritDoc} */
   @Override
   protected String getProvidedType() {
      // Both requested property specs and queried URIs are filtered against this string, so it
      // matches the @type names used here.
      return "LicensingGlobalData";
   }

   /** {@inheritDoc} */
   @Override
   protected URI getUri(LicensingGlobalData licensingGlobalData) {
      return licensingGlobalData.getUri();
   }

   /** {@inheritDoc} */
   @Override
   protected LicensingGlobalData[] getObjectsByUris(URI[] licensingGlobalDataUris) {
      // Null defers to the base default, which returns null and leads to an empty result set.
      if (licensingGlobalDataUris == null) {
         return super.getObjectsByUris(licensingGlobalDataUris);
      }

      LicensingGlobalData[] licensingGlobalData =
            new LicensingGlobalData[licensingGlobalDataUris.length];
      for (int i = 0; i < licensingGlobalDataUris.length; i++) {
         // One editor lookup per URI, with results kept in the same order as the input URIs.
         licensingGlobalData[i] = _licensingGlobalDataEditor
               .getLicensingGlobalData(licensingGlobalDataUris[i]);
      }

      return licensingGlobalData;
   }

}
