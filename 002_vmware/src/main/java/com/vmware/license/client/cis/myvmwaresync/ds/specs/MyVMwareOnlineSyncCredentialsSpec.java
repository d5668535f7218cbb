package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.vise.core.model.data;

/**
 * My VMware online sync credentials spec.
 *
 */
@data
public class MyVMwareOnlineSyncCredentialsSpec
   extends MyVMwareOnlineSyncSpec {

   /**
    * Adds no fields, so only the inherited authenticationInfo is sent.
    */
   private static final long serialVersionUID = 1L;
}
