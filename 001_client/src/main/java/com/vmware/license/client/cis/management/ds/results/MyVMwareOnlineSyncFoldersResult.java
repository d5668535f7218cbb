package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.MyVMwareFolder;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result validating myVMware folders and extract
 * from the given authenticated info all folders associated with the specified
 * account for which licenses can be imported.
 */
@data
public class MyVMwareOnlineSyncFoldersResult
      extends  MyVMwareOnlineSyncResult {
   private static final long serialVersionUID = 1L;

   /**
    * The folders from the account; the base class also carries the latest authentication info.
    */
   public MyVMwareFolder[] folders;
}
