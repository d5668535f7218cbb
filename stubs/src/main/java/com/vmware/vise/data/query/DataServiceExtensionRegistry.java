/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query;

/**
 * Where providers register the types and properties they provide.
 */
public interface DataServiceExtensionRegistry {

   void registerDataAdapter(PropertyProviderAdapter adapter, TypeInfo[] providedTypes);

   void registerDataAdapter(DataProviderAdapter adapter, String[] providedTypes);
}
