package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * Data object containing necessary info for initiating report generation task.
 *
 * This object should contain the base class of online dataflow plus list of
 * entitlement accounts associated with the specified myVMware account from
 * which to download licenses and list of folders from each of the entitlement
 * accounts.
 */
@data
public class MyVMwareOnlineSyncInitiateReportGenerationSpec
      extends  MyVMwareOnlineSyncSpec {
   /** Class representing map between entitlement account Id and folders Ids. */
   @data
   public static class EntitlementAccountToFoldersIds extends
         DataObjectImpl {
      private static final long serialVersionUID = 1L;

      public String entitlementAccountId;
      /**
       * These folder IDs belong to the entitlement account named above.
       */
      public String[] folderIds;
   }

   private static final long serialVersionUID = 1L;

   /**
    * One entry per entitlement account, each listing the folders to include.
    */
   public EntitlementAccountToFoldersIds[] accountsToFolderIds;

   // The optional date span is used to limit a query to a particular
   // date range
   public Date fromDate = null;
   /**
    * Both bounds start as null, which means no date limit is given.
    */
   public Date toDate = null;

}
