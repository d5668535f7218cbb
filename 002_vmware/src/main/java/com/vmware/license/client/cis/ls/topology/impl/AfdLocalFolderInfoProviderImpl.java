package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.af.VmAfClient;
import com.vmware.license.client.cis.ls.topology.LocalFolderInfoProvider;

/**
 * Implementation of {@link LocalFolderInfoProvider} which provides topology
 * information about local folder using AFD.
 */
public class AfdLocalFolderInfoProviderImpl implements LocalFolderInfoProvider {

   @Override
   public String getLocalFolderId() {
      // A new client for localhost is created on every call. Unlike the ds.properties variant,
      // nothing is cached.
      VmAfClient afdClient = new VmAfClient("localhost");
      return afdClient.getLDU();
   }
}
