/*
 * Memoizes component-manager searches in a 100-entry LRU cache keyed by a string built from the
 * service type and the optional folder. Lookups use double-checked locking on the cache object, so
 * a missing key is normally fetched from the wrapped client by one thread. A null result is stored
 * as an empty array, so it is cached rather than queried again.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.impl.LruCacheImpl;
import com.vmware.license.client.cis.ls.ComponentManagerClient;
import com.vmware.vim.binding.cis.cm.ServiceInfo;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.fault.ComponentManagerFault;
import com.vmware.vim.binding.cis.cm.site.Folder;
import com.vmware.vise.util.ValidationUtil;

public class CacheComponentManagerClientWrapperImpl
  implements ComponentManagerClient {
  private static final int CACHE_CAPACITY = 100;
  private static final String SERVICE_TYPE_IDENTIFIER_DELIM = "~";
  private final ComponentManagerClient _cmClient;
  private final Cache<String, ServiceInfo[]> _serviceTypeIdentifierToServiceInfosCache;

  public CacheComponentManagerClientWrapperImpl(ComponentManagerClient cmClient)
  {
    this._cmClient = cmClient;

    this._serviceTypeIdentifierToServiceInfosCache = new LruCacheImpl(CACHE_CAPACITY);
  }

  /**
   * The key is the product id directly followed by the type id, plus "~folderId~parentId" when a
   * folder is given. For example, product P, type T, folder F with parent R gives "PT~F~R".
   */
  private static String buildServiceTypeIdentifier(ServiceType serviceType, Folder folder)
  {
    ValidationUtil.paramsNotNull(new Object[] { serviceType });

    String result = serviceType.getProductId() + serviceType.getTypeId();
    if (folder != null) {
      result = result + "~";
      result = result + folder.getId();
      result = result + "~";
      result = result + folder.getParentId();
    }
    return result;
  }

  public ServiceInfo[] searchServiceInfos(ServiceType serviceType, Folder folder)
    throws ComponentManagerFault
  {
    String serviceTypeIdentifier = buildServiceTypeIdentifier(serviceType, folder);

    ServiceInfo[] result = this._serviceTypeIdentifierToServiceInfosCache.get(serviceTypeIdentifier);
    if (result == null)
      synchronized (this._serviceTypeIdentifierToServiceInfosCache) {
        // Reading again under the lock lets a thread that waited reuse the entry another thread
        // has just stored.
        result = this._serviceTypeIdentifierToServiceInfosCache.get(serviceTypeIdentifier);
        if (result == null) {
          result = this._cmClient.searchServiceInfos(serviceType, folder);
          if (result == null) {
            result = new ServiceInfo[0];
          }
          this._serviceTypeIdentifierToServiceInfosCache.put(serviceTypeIdentifier, result);
        }
      }
    return result;
  }
}
