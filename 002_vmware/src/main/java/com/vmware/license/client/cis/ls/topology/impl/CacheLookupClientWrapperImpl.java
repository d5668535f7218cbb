package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.cis.license.common.cache.Cache;
import com.vmware.cis.license.common.cache.impl.SimpleTimeBasedCacheImpl;
import com.vmware.license.client.cis.ls.topology.Folder;
import com.vmware.license.client.cis.ls.topology.LookupClient;
import com.vmware.vim.binding.lookup.ServiceRegistration;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

/**
 * Implementation of {@link LookupClient} which caches in memory the lookup
 * responses for the available service types.
 */
public class CacheLookupClientWrapperImpl implements LookupClient {

   /**
    * At most 100 keys are kept, each for 20 minutes (1,200,000 ms).
    */
   private final static int CACHE_CAPACITY = 100;
   private final static long CACHE_EXPIRATION_INTERVAL_IN_MS = 
         TimeUnit.MINUTES.toMillis(20);

   /**
    * Separates product/type from node id and site id in the cache key.
    */
   private static final String SERVICE_TYPE_IDENTIFIER_DELIM = "~";

   private final LookupClient _lookupClient;
   
   // Caches the service infos by the service type identifier used to search
   // them in LS. Writes are guarded by
   // _serviceTypeIdentifierToServiceInfosCacheLock.
   private final Cache<String, ServiceRegistration.Info[]> 
                                     _serviceTypeIdentifierToServiceInfosCache;
   private final Object _serviceTypeIdentifierToServiceInfosCacheLock = 
         new Object();
   

   public CacheLookupClientWrapperImpl(LookupClient lookupClient) {
      _lookupClient = lookupClient;
      _serviceTypeIdentifierToServiceInfosCache = 
            new SimpleTimeBasedCacheImpl<String, ServiceRegistration.Info[]>(
                  CACHE_EXPIRATION_INTERVAL_IN_MS, CACHE_CAPACITY);
   }
   
   /**
    * Provides identifier for the given service type and folder filter. The
    * identifier is derived from the parameters and is used as key when data is
    * cached.
    * @param serviceType - the product/type of the service
    * @param folder - the info of the folder to whose folders the search is limited or null when no
    * limitations are required.
    * @return String identifier created from the service type and folder id values.
    */
   private static String buildServiceTypeIdentifier(ServiceRegistration.ServiceType serviceType, Folder folder) {
      Validate.notNull(serviceType);
      // Product and type are joined with no delimiter. For example, "com.vmware.cis" and
      // "cs.license" give "com.vmware.ciscs.license".
      String serviceTypeId = 
            serviceType.getProduct() + serviceType.getType();
      String resultIdentifier = serviceTypeId;
      // With a folder whose node id is "n1" and site id "s1", the key becomes
      // "com.vmware.ciscs.license~n1~s1". A null id is appended as the text "null".
      if(folder != null) {
         resultIdentifier += SERVICE_TYPE_IDENTIFIER_DELIM;
         resultIdentifier += folder.getNodeId();
         resultIdentifier += SERVICE_TYPE_IDENTIFIER_DELIM;
         resultIdentifier += folder.getSiteId();
      }
      return resultIdentifier;
   }

   @Override
   public ServiceRegistration.Info[] searchServiceInfos(
         ServiceRegistration.ServiceType serviceType, Folder folder) {
      String serviceTypeIdentifier = 
            buildServiceTypeIdentifier(serviceType, folder);

      ServiceRegistration.Info[] serviceInfos = 
            _serviceTypeIdentifierToServiceInfosCache.get(serviceTypeIdentifier);
      
      // The first read takes no lock. The second read under the lock means that only one thread
      // per key runs the lookup, while the others wait and reuse its result.
      if(serviceInfos == null) {
         synchronized(_serviceTypeIdentifierToServiceInfosCacheLock) {
            serviceInfos = _serviceTypeIdentifierToServiceInfosCache.get(
                  serviceTypeIdentifier);
            if(serviceInfos == null) {
               // If the lookup throws, the exception propagates and nothing is cached for this
               // key.
               serviceInfos = _lookupClient.searchServiceInfos(serviceType, folder);
               // Null is replaced by an empty array so that "none found" is cached too. Callers of
               // this wrapper therefore never get null.
               if (serviceInfos == null) {
                  serviceInfos = new ServiceRegistration.Info[0];
               }
               _serviceTypeIdentifierToServiceInfosCache.put(
                     serviceTypeIdentifier, serviceInfos);
            }
         }
      }
      
      return serviceInfos;
   }
}
