/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query;

/**
 * Provides properties of objects, for the types it registers with the data service.
 */
public interface PropertyProviderAdapter {

   ResultSet getProperties(PropertyRequestSpec propertyRequest);
}
