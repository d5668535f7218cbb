package com.vmware.license.myvmware.client.rest;

import java.util.List;
import java.util.Map;

/**
 * Base class for objects received in a response to a REST call that can
 * contain links in their JSON representation.
 */
public class LinkedResource {

    /**
     * Each map holds one link's attributes; the get_/set_ accessor names make the bean property
     * "_links".
     */
    private List<Map<String, String>> _links;

    public List<Map<String, String>> get_links() {
        return _links;
    }

    public void set_links(List<Map<String, String>> links) {
        this._links = links;
    }
}
