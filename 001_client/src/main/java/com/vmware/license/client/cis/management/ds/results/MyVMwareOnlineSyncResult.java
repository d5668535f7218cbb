package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.MyVMwareAuthenticationInfo;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of MyVmware Sync operation.
 */
@data
public class MyVMwareOnlineSyncResult extends DataObjectImpl {
   /**
    * Base of every online sync result; each subclass adds its own data next to authenticationInfo.
    */
   private static final long serialVersionUID = 1L;

   /** Latest authentication info for user's MyVMware account. */
   public MyVMwareAuthenticationInfo authenticationInfo;
}
