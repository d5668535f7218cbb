/*
 * Serves LicensingGlobalData to UI queries: the base adapter turns each query into a hook call,
 * this class answers only enumerated URI lookups through the injected editor, and the objects go
 * to a fresh property provider bean.
 */
package com.vmware.license.client.cis.adapter;

import com.vmware.license.client.cis.LicensingGlobalDataEditor;
import com.vmware.license.client.cis.ds.LicensingGlobalData;
import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Data provider adapter for {@link LicensingGlobalData} instances.
 */
@type("LicensingGlobalData")
public class LicensingGlobalDataProviderAdapterImpl extends
      BaseLicensingObjectsDataProviderAdapterImpl<LicensingGlobalData> {

   private final LicensingGlobalDataEditor _licensingGlobalDataEditor;

   /**
    * Constructor.
    */
   public LicensingGlobalDataProviderAdapterImpl(LicensingGlobalDataEditor editor) {
      _licensingGlobalDataEditor = editor;
   }

   /** {@inheritDoc} */
   @Override
   protected BasePropertyProviderBean<LicensingGlobalData> getPropertyProvider() {
      // A new bean per call keeps each query's URI map separate.
      return new LicensingGlobalDataPropertyProviderBean();
   }

   /** {@inheritDoc} */
   @Override
   protected String getProvidedType() {
      return "LicensingGlobalData";
   }

   /** {@inheritDoc} */
   @Override
   protected URI getUri(LicensingGlobalData licensingGlobalData) {
      return licensingGlobalData.getUri();
   }

   /** {@inheritDoc} */
   @Override
   protected LicensingGlobalData[] getObjectsByUris(URI[] uris) {
      // only a single requested LicensingGlobalData is resolved through the editor
      if (uris != null && uris.length == 1) {
         URI uri = uris[0];
         // A wrong-type URI makes the editor throw; the base class logs it and returns an empty
         // result carrying the error.
         return new LicensingGlobalData[] { _licensingGlobalDataEditor.getLicensingGlobalData(uri) };
      }
      // Zero or several URIs get null, reported as an empty result set.
      return super.getObjectsByUris(uris);
   }
}
