package com.vmware.license.client.cis.myvmwaresync.ds.results;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareAuthenticationInfo;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * My VMware online sync result.
 * Contains returned operation data and authentication info (may be null).
 *
 */
@data
public class MyVMwareOnlineSyncResult extends DataObjectImpl {

   /**
    * Every result type extends this, so authenticationInfo can travel with each editor response.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Authentication information.
    */
   public MyVMwareAuthenticationInfo authenticationInfo;
}
