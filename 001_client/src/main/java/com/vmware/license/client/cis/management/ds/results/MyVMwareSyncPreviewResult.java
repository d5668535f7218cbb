package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.InactiveLicensesReport;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of preview for sync process imported keys
 * from myVMware.
 */
@data
public class MyVMwareSyncPreviewResult extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Licenses to update and licenses to add are kept in separate arrays, like the update and
    * create arrays of MyVMwareSyncCommitSpec.
    */
   public License[] licensesForMyVMwareInfoUpdate;
   /**
    * The upgraded report below uses the InactiveLicensesReport type, so both reports have the same
    * shape.
    */
   public License[] licensesForAdd;
   // Keeps the info about whether myVMware licenses file was in a correct
   // format
   public boolean isMyVMwareFileInCorrectFormat;

   /**
    * Extracted from the myVMware licenses an inactive licenses report that can
    * be used by licenses retrieved from publicly available
    * myVMwareFileContentInfo or myVMwareOnlineConnection.
    */
   public InactiveLicensesReport inactiveLicensesReport;

   /**
    * Extracted from the myVMware licenses an upgraded licenses report that can
    * be used by licenses retrieved from publicly available
    * myVMwareFileContentInfo or myVMwareOnlineConnection.
    */
   public InactiveLicensesReport upgradedLicensesReport;
}
