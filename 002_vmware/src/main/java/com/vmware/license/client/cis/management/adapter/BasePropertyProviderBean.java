package com.vmware.license.client.cis.management.adapter;

import com.vmware.vise.data.query.internal.PropertyProviderBean;

import java.net.URI;
import java.util.Map;

/**
 * Abstract base implementation of property provider bean.
 */
public abstract class BasePropertyProviderBean<T> implements
    PropertyProviderBean {

    /** Map used for retrieving objects. */
    private Map<URI, T> _uriToDataObject;

    /**
     * Sets the map used for retrieving objects.
     *
     * @param uriToObject
     *            Map used for retrieving objects.
     */
    public final void setUriToObjectMap(final Map<URI, T> uriToObject) {
        // The map reference is stored, not copied, so later changes by the caller are seen here.
        _uriToDataObject = uriToObject;
    }

    /**
     * Gets the object by uri.
     *
     * @param uri
     *            Uri used for retrieving object.
     * @return Object corresponding to uri.
     */
    protected final T getDataObject(final URI uri) {
        // setUriToObjectMap must be called first. A URI not in the map gives null.
        return _uriToDataObject.get(uri);
    }

}
