package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.myvmwaresync.ds.EntitlementAccountToFoldersIds;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * My VMware initiate report generation spec.
 *
 */
@data
public class MyVMwareOnlineSyncInitiateReportGenerationSpec extends MyVMwareOnlineSyncSpec {
   /**
    * Both dates default to null, and nothing here checks that fromDate precedes toDate;
    * accountsToFolderIds also starts null.
    */
   private static final long serialVersionUID = 1L;

   /**
    * All entitlement account related data for which report should be generated.
    */
   public EntitlementAccountToFoldersIds[] accountsToFolderIds;

   /**
    * Start date of the myVMware report. Can be null.
    */
   public Date fromDate = null;

   /**
    * End date of the myVMware report. Can be null.
    */
   public Date toDate = null;
}
