package com.vmware.license.client.cis.myvmwaresync;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;

/**
 * Interface for editing myVMware sync info
 */
public interface MyVMwareSyncEditor {

   /**
    * Access MyVMware and fetch all licenses and assets for a certain scope. The method does not update the backend
    * datastore.
    *
    * @param previewSpec the preview spec
    * @param scope       the scope on which to operate
    * @return the preview result
    */
   MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec previewSpec,
                                                     LicenseScope scope);

   /**
    * Sync all products, licenses, labels and assets as per the commit result; update the last sync date
    *
    * @param commitSpec  the commit spec
    * @param licenseScope the scope on which to operate
    */
   void commitSyncFromMyVMware(MyVMwareSyncCommitSpec commitSpec, LicenseScope licenseScope);

   /**
    * Get the sync info
    *
    * @param licenseScope the scope on which to operate, or null for global scope
    * @return the sync info (account info -may be null- and last sync date)
    * @throws MyVMwareSyncException
    */
   MyVMwareSyncInfo getSyncInfo(LicenseScope licenseScope)
      throws MyVMwareSyncException;
}
