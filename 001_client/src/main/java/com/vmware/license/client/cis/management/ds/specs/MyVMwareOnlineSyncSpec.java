package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.management.ds.MyVMwareAuthenticationInfo;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object containing authentication info object containing myVmware
 * credentials as well as user selected option (entitlement account) etc. -
 * necessary info for the online myVmware data flow.
 */
@data public class MyVMwareOnlineSyncSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Every online sync spec inherits this, so each step sends the current authentication info.
    */
   public MyVMwareAuthenticationInfo authenticationInfo;
}
