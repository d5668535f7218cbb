package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncContext;

import java.net.URI;

/**
 * Data structure used to specify which additions and updates to perform, when commiting a sync
 * with My VMware
 */
public class  MyVMwareSyncCommitSpec {

   /**
    * Array of {@link MyVMwareLicenseCreateSpec} objects, specifying licenses that need to be added
    */
   public MyVMwareLicenseCreateSpec[] myVMwareLicenseCreateSpecs;

   /**
    * Array of {@link MyVMwareLicenseUpdateSpec} objects, specifying licenses that need to be
    * updated
    */
   public MyVMwareLicenseUpdateSpec[] myVMwareLicenseUpdateSpecs;

   /**
    * Array that holds the licenses to be removed
    */
   public URI[] licenseUrisForRemoval;

   /**
    * MyVMwareSyncContext containing the content of the exchange, parsed signature and other info
    * needed to perform the sync
    */
   public MyVMwareSyncContext myVMwareSyncContext;

   /**
    * The UI scope.
    */
   public LicenseUiScope scope;
}
