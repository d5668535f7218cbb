package com.vmware.license.client.cis.myvmwaresync.ds.results;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFolder;
import com.vmware.vise.core.model.data;

/**
 * My VMware online sync folders result.
 *
 */
@data
public class MyVMwareOnlineSyncFoldersResult extends MyVMwareOnlineSyncResult {
   /**
    * folders defaults to null, not an empty array, when never set.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Folders of the given entitlement account.
    */
   public MyVMwareFolder[] folders;
}
