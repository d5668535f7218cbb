package com.vmware.license.myvmware.client.sync.internal;

/**
 * Holds constants shared by the sync preview code.
 */
public class MyVMwareSyncPreviewUtil {
   /**
    * Property which will be added to new LicenseInfo objects in order
    * to store their metadata.
    */
   public static final String LICENSE_METADATA_PROPERTY = "myVMwareLicenseDetails";
}
