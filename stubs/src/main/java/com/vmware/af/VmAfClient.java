/*
 * Stand-in for the authentication framework daemon's client (not served by any registry): it
 * tells this node's folder from the data file.
 */
package com.vmware.af;

import standin.StandInData;

public class VmAfClient {

   public VmAfClient(String host) {
   }

   /**
    * @return the id of this node's folder: the data file's local node id
    */
   public String getLDU() {
      return StandInData.get().get("localNodeId").asText();
   }
}
