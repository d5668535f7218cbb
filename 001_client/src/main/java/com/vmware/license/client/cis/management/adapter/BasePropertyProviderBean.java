package com.vmware.license.client.cis.management.adapter;

import com.vmware.vise.data.query.PropertyProviderBean;

import java.net.URI;
import java.util.Map;

/**
 * Base property provider bean that provides utility functions for accessing objects.
 *
 * @param <T> Type of object to hold reference to.
 */
public abstract class BasePropertyProviderBean<T> implements PropertyProviderBean {

   /**
    * Must be injected through setUriToObjectMap before getDataObject is called. Until then it is
    * null.
    */
   private Map<URI, T> _uriToDataObject;

   /**
    * Injects map that would be used to map URIs to data objects.
    *
    * @param uriToDataObject URIs to data objects mapping.
    */
   public final void setUriToObjectMap(Map<URI, T> uriToDataObject) {
      _uriToDataObject = uriToDataObject;
   }

   /**
    * Gets data object by URI.
    *
    * @param uri URI being mapped to data object.
    * @return Data object retrieved by given URI.
    */
   protected final T getDataObject(URI uri) {
      // Returns null for a URI that has no entry, so callers that dereference the result must
      // handle that.
      return _uriToDataObject.get(uri);
   }
}
