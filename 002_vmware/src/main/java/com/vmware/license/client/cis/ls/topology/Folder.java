package com.vmware.license.client.cis.ls.topology;

/**
 * Provides information about a folder in the PSC topology. 
 */
public class Folder {

   private final String _nodeId;
   private final String _siteId;

   /**
    * Immutable pair of node id and site id. Either may be null, since nothing here checks them.
    */
   public Folder(String nodeId, String siteId) {
      this._nodeId = nodeId;
      this._siteId = siteId;
   }

   /**
    * Provides the node id of the folder.
    * @return The node identificator
    */
   public String getNodeId() {
      return _nodeId;
   }

   /**
    * Provides the site id of the folder.
    * @return The site identificator
    */
   public String getSiteId() {
      return _siteId;
   }
}
