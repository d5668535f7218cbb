package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareAuthenticationInfo;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * My VMware online sync spec.
 *
 */
@data
public class MyVMwareOnlineSyncSpec
   extends DataObjectImpl {

   /**
    * Base of every spec, so each editor call carries authenticationInfo for the myVMware login.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Credentials for authentication on myVMware.
    */
   public MyVMwareAuthenticationInfo authenticationInfo;
}
