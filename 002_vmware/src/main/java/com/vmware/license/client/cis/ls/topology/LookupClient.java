package com.vmware.license.client.cis.ls.topology;

import com.vmware.vim.binding.lookup.ServiceRegistration;

/**
 * Implementations may return null instead of an empty array, so callers must treat null as "no
 * services found".
 */
public interface LookupClient {

   /**
    * Provides all service infos for the given service type and the optional folderId filter.
    * @param serviceType - the product/type of the service
    * @param folder - the info of the folder to whose folders the search is limited to
    * @return array of filtered service infos or null when none are found
    */
   ServiceRegistration.Info[] searchServiceInfos(ServiceRegistration.ServiceType serviceType,
         Folder folder);
}
