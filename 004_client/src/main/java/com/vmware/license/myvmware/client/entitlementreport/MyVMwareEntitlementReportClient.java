package com.vmware.license.myvmware.client.entitlementreport;

import com.vmware.license.myvmware.client.MyVMwareClientException;

import java.util.concurrent.TimeoutException;

/**
 * Client-side proxy of the MyVMware entitlement report service: the user's entitlement accounts,
 * their folders, and the license report of chosen accounts and folders, generated asynchronously.
 */
public interface MyVMwareEntitlementReportClient {

    /**
     * @return the entitlement accounts of the token's user; never null
     */
    EntitlementAccount[] getEntitlementAccounts() throws MyVMwareClientException, TimeoutException;

    /**
     * @return the root folder of the account with its direct sub-folders, or null if it has none
     */
    RootFolder getEntitlementAccountFolders(String eaNumber)
        throws MyVMwareClientException, TimeoutException;

    /**
     * Starts the generation of a report.
     *
     * @return the id of the report generation job
     */
    String initiateEntitlementReportGeneration(EntitlementReportGenerationSpec spec)
        throws MyVMwareClientException, TimeoutException;

    /**
     * @return true once the job has completed, false while it is in progress
     * @throws MyVMwareClientException if the job failed
     */
    boolean isEntitlementReportGenerationComplete(String reportGenerationJobId)
        throws MyVMwareClientException, TimeoutException;

    /**
     * Downloads the report a completed job generated.
     */
    EntitlementReport getEntitlementReport(String reportGenerationJobId)
        throws MyVMwareClientException, TimeoutException;

    /**
     * Frees up any resources associated with this client object
     */
    void close();
}
