package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncCheckReportGenerationStatusResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncCredentialsResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncFoldersResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncInitiateReportGenerationResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncPreviewResult;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncCheckReportGenerationStatusSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncCredentialsSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncFoldersSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncInitiateReportGenerationSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncPreviewSpec;

/**
 * An object of this type accepts calls for CRUD operations
 * on LS Management objects. The exceptions here are the
 * getX operations which just retrieve properties for specified
 * LS Management objects
 */
public interface MyVMwareOnlineSyncEditor {

   /**
    * Calls MyVMware to get the user profile page,
    * scraps it and returns the acquired entitlement accounts
    *
    * @param spec spec object holding the user credentials
    * @return result object holding the list of user's entitlement accounts
    * @throws MyVMwareOnlineSyncException a custom myvmware exception
    */
   MyVMwareOnlineSyncCredentialsResult getUserEntitlementAccounts(
         MyVMwareOnlineSyncCredentialsSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls MyVMware for the folder names of an entitlement account
    *
    * @param spec spec object holding the EA id
    * @return result object holding the list of folders of the specified EA
    * @throws MyVMwareOnlineSyncException a custom myvmware exception
    */
   MyVMwareOnlineSyncFoldersResult getEntitlementAccountFolders(
         MyVMwareOnlineSyncFoldersSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls MyVMware to initiate entitlement report generation for
    * the specified folders
    *
    * @param spec spec object holding the folder ids
    * @return the id of this sync operation
    * @throws MyVMwareOnlineSyncException a custom myvmware exception
    */
   MyVMwareOnlineSyncInitiateReportGenerationResult initiateReportGeneration(
         MyVMwareOnlineSyncInitiateReportGenerationSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Calls MyVMware to check if the entitlement
    * report has ben generated on the other management side.
    * <br><br>
    * When generated, the report is downloaded, parsed and returned
    * as an array of Asset key-license maps to be used in
    * license keys preview later. Due to the asynchronous comminication
    * with MyVMware, this method is guaranteed to be called only after
    * a successful call to initiateReportGeneration method.
    *
    * @param spec spec object holding sync's id and selected folder names
    * @return result object holding report generation status and
    * the parsed report if it has been generated & downloaded
    * @throws MyVMwareOnlineSyncException a custom myvmware exception
    */
   MyVMwareOnlineSyncCheckReportGenerationStatusResult checkReportGenerationStatus(
         MyVMwareOnlineSyncCheckReportGenerationStatusSpec spec) throws MyVMwareOnlineSyncException;

   /**
    * Using the generated and downloaded report, calls CIS
    * to get a preview of what the local sync would change &
    * what results would be encountered in case of a commit
    *
    * @param spec spec object holding sync's id and the Asset key-license map.
    * @return result object holding MyVMware sync preview entities
    * @throws MyVMwareOnlineSyncException a custom myvmware exception
    */
   MyVMwareOnlineSyncPreviewResult previewOnlineSync(
         MyVMwareOnlineSyncPreviewSpec spec) throws MyVMwareOnlineSyncException;

}
