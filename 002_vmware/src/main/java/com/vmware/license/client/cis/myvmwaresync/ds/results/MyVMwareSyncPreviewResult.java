package com.vmware.license.client.cis.myvmwaresync.ds.results;

import com.vmware.license.client.cis.management.ds.InactiveLicensesReport;
import com.vmware.license.client.cis.management.ds.License;

/**
 * Result of previewing a My VMware sync operation
 */
public class MyVMwareSyncPreviewResult {
   /**
    * List of licenses for which My VMware information needs to be updated
    */
   public License[] licensesForMyVMwareInfoUpdate;
   
   /**
    * List of licenses, which are not in the inventory and will be added
    */
   public License[] licensesForAdd;
   
   /**
    * List of licenses to be removed since they are inactive and not assigned to any entities.
    * They might be upgraded by the licenses to be added.
    */
   public License[] licensesForRemoval;
   
   /**
    * Report for licenses which are inactive, but it will not be removed.
    * Such licenses might be upgraded by licenses which are in inventory.
    */
   public InactiveLicensesReport inactiveLicensesReport;
   
   /**
    * Report for inactive licenses which are going to be upgraded by licenses in My VMware file.
    */
   public InactiveLicensesReport upgradedLicensesReport;
   
   /**
    * Indicates whether the file downloaded from My VMware is in json format.
    */
   public boolean isMyVMwareFileInCorrectFormat;

}
