package com.vmware.license.client.cis.ls.topology;

/**
 * Provides topology information about the local folder.
 */
public interface LocalFolderInfoProvider {

   /**
    * @return the local folder id 
    * @throws TopologyInfoRetrievalException when the local folder info can't be retrieved. 
    */
   String getLocalFolderId() throws TopologyInfoRetrievalException;
}
