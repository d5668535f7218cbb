package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;

/**
 * Data structure used for specifying information when previewing a sync with LS
 */
public class MyVMwareSyncPreviewSpec {

   /**
    * The content of the My VMware JSON file
    */
   public byte[] myVMwareFileContent;

   /**
    * The scope of the preview of the synchronization of My VMware.
    */
   public LicenseUiScope scope;

}
