package com.vmware.license.client.cis.myvmwaresync;

import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncCheckReportGenerationStatusResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncCredentialsResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncFoldersResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncInitiateReportGenerationResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncCheckReportGenerationStatusSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncCredentialsSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncFoldersSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncInitiateReportGenerationSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncPreviewSpec;

/**
 * My VMware online sync editor.
 *
 */
public interface MyVMwareOnlineSyncEditor {

   /**
    * Calls the server to get all user's entitlement accounts.
    *
    * @param spec
    *           credentials spec.
    * @return all user entitlement accounts.
    * @throws MyVMwareOnlineSyncException
    *            if getting the entitlement accounts failed.
    */
   public MyVMwareOnlineSyncCredentialsResult getUserEntitlementAccounts(
      MyVMwareOnlineSyncCredentialsSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls the server to get all folders of a single entitlement account given by its number.
    *
    * @param spec
    *           folders spec.
    * @return entitlement account folders.
    * @throws MyVMwareOnlineSyncException
    *            if getting the folders failed.
    */
   public MyVMwareOnlineSyncFoldersResult getEntitlementAccountFolders(
      MyVMwareOnlineSyncFoldersSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls the server to initiate report generation.
    *
    * @param spec
    *           report generation spec.
    * @return the identifier of the task that can be used to check the status of the report
    *         generation.
    * @throws MyVMwareOnlineSyncException
    *            if generating report failed.
    */
   public MyVMwareOnlineSyncInitiateReportGenerationResult initiateReportGeneration(
      MyVMwareOnlineSyncInitiateReportGenerationSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls the server to check the status of initiated report generation.
    *
    * @param spec
    *           check of the report generation status spec.
    * @return status of the report.
    * @throws MyVMwareOnlineSyncException
    *            if the report generation status could not be checked.
    */
   public MyVMwareOnlineSyncCheckReportGenerationStatusResult checkReportGenerationStatus(
      MyVMwareOnlineSyncCheckReportGenerationStatusSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls the server to preview the online sync.
    *
    * @param spec
    *           preview online sync spec.
    * @return preview online sync information.
    * @throws MyVMwareOnlineSyncException
    *            if preview cannot be generated.
    */
   public MyVMwareOnlineSyncPreviewResult previewOnlineSync(MyVMwareOnlineSyncPreviewSpec spec)
      throws MyVMwareOnlineSyncException;
}
