/*
 * Talks to a REST service to list entitlement accounts and their folders, start an entitlement
 * report job, poll its status and download the finished report as bytes. The constructor builds
 * one REST helper carrying a bearer-token header and the connect timeout, and every call goes
 * through it with its own per-operation timeout from the HTTP config. Each URL is the base URI
 * plus a fixed path. The intended call order for reports is initiate, which returns a job id, then
 * poll for completion with that id, then fetch the report with the same id. Service response types
 * are mapped into the client's own model types.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl;

import com.vmware.cis.license.common.misc.DateUtil;
import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.MyVMwareClientException;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementAccount;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementReport;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementReportGenerationSpec;
import com.vmware.license.myvmware.client.entitlementreport.Folder;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClientHttpConfig;
import com.vmware.license.myvmware.client.entitlementreport.RootFolder;
import com.vmware.license.myvmware.client.entitlementreport.impl.rest.GenerateReportRequest;
import com.vmware.license.myvmware.client.entitlementreport.impl.rest.GenerateReportResponse;
import com.vmware.license.myvmware.client.entitlementreport.impl.rest.GetEntitlementAccountsFoldersResponse;
import com.vmware.license.myvmware.client.entitlementreport.impl.rest.GetEntitlementAccountsResponse;
import com.vmware.license.myvmware.client.entitlementreport.impl.rest.GetReportGenerationStatusResponse;
import com.vmware.license.myvmware.client.rest.MyVMwareRestServiceHelper;
import com.vmware.license.myvmware.client.rest.MyVMwareRestServiceUtil;
import com.vmware.license.myvmware.client.rest.ProxyConfiguration;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class MyVMwareEntitlementReportClientImpl implements MyVMwareEntitlementReportClient {

    /**
     * Status values are compared case-insensitively, so "completed" and "In-Progress" also match.
     */
    private static final String REPORT_GENERATION_STATUS_IN_PROGRESS = "IN-PROGRESS";
    private static final String REPORT_GENERATION_STATUS_COMPLETED = "COMPLETED";

    /**
     * Supplies a separate timeout for each operation. Only the connect timeout is given to the
     * helper at construction.
     */
    private final MyVMwareEntitlementReportClientHttpConfig _httpConfig;
    private final URI _baseUri;

    private final MyVMwareRestServiceHelper _myVMwareRestServiceHelper;

    /**
     * Creates an instance of the MyVMwareEntitlementReportClient.
     */
    public MyVMwareEntitlementReportClientImpl(MyVMwareEntitlementReportClientHttpConfig httpConfig,
        URI baseUri, AuthenticationToken authenticationToken,
        ProxyConfiguration proxyConfiguration) {

        _httpConfig = httpConfig;

        _baseUri = baseUri;

        /*
         * Constructing headers
         */
        Map<String, String> httpRequestHeadersMap = new HashMap<>();

        // The token value is read once here. Every request from this instance sends the bearer
        // header built at this point.
        MyVMwareRestServiceUtil.populateHttpHeadersWithBearerToken(httpRequestHeadersMap,
            authenticationToken.getTokenValue());

        _myVMwareRestServiceHelper =
            new MyVMwareRestServiceHelper(httpRequestHeadersMap, httpConfig.getConnectTimeoutInMs(),
                proxyConfiguration);
    }

    @Override
    public EntitlementAccount[] getEntitlementAccounts() throws MyVMwareClientException,
        TimeoutException {

        GetEntitlementAccountsResponse getAccountsResponse =
            _myVMwareRestServiceHelper.executeGetRequest(getAccountsUrl(),
                _httpConfig.getTimeoutGetEntitlementAccountsInMs(),
                GetEntitlementAccountsResponse.class);

        // The mapping turns a null or empty account list into an empty array rather than null.
        return buildEntitlementAccounts(getAccountsResponse.getEntitlementAccounts());
    }

    @Override
    public RootFolder getEntitlementAccountFolders(String eaNumber)
        throws MyVMwareClientException,
        TimeoutException {

        if (Util.isNullOrEmpty(eaNumber)) {
            throw new IllegalArgumentException("Invalid parameter: eaNumber cannot be null or empty");
        }

        GetEntitlementAccountsFoldersResponse getFoldersResponse =
            _myVMwareRestServiceHelper.executeGetRequest(getFoldersUrl(),
                _httpConfig.getTimeoutGetEntitlementAccountsFoldersInMs(),
                GetEntitlementAccountsFoldersResponse.class, eaNumber);

        // The EA number from this call goes onto the returned root folder. A response without a
        // root gives null.
        return buildRootFolder(getFoldersResponse.getRoot(), eaNumber);
    }

    @Override
    public String initiateEntitlementReportGeneration(
        EntitlementReportGenerationSpec entitlementReportGenerationSpec)
        throws MyVMwareClientException, TimeoutException {

        // Validation runs before the request is built, so a bad spec throws
        // IllegalArgumentException without any network call.
        validateEntitlementReportGenerationSpec(entitlementReportGenerationSpec);

        GenerateReportRequest reportGenerationRequest =
            buildReportGenerationRequest(entitlementReportGenerationSpec);

        GenerateReportResponse reportGenerationResponse =
            _myVMwareRestServiceHelper
                .executePostRequest(getReportGenerationUrl(),
                _httpConfig.getTimeoutGenerateEntitlementReportInMs(), reportGenerationRequest,
                GenerateReportResponse.class);

        // The returned job id is the handle that the status and download methods expect.
        return reportGenerationResponse.getReportJobId();
    }

    @Override
    public boolean isEntitlementReportGenerationComplete(String reportGenerationJobId)
        throws MyVMwareClientException, TimeoutException {

        if (Util.isNullOrEmpty(reportGenerationJobId)) {
            throw new IllegalArgumentException(
                "Invalid parameter: reportGenerationJobId cannot be null or empty");
        }

        GetReportGenerationStatusResponse reportGenerationStatusResponse =
            _myVMwareRestServiceHelper.executeGetRequest(getReportGenerationStatusUrl(),
                _httpConfig.getTimeoutGetEntitlementReportStatusInMs(),
                GetReportGenerationStatusResponse.class, reportGenerationJobId);

        String jobStatus = reportGenerationStatusResponse.getJobStatus();

        boolean isEntitlementReportGenerationComplete = false;

        // Status "COMPLETED" returns true and "IN-PROGRESS" returns false, meaning the caller
        // should poll again. Any other value, including a null status, which equalsIgnoreCase
        // never matches, throws MyVMwareClientException naming the job id and status.
        if (REPORT_GENERATION_STATUS_COMPLETED.equalsIgnoreCase(jobStatus)) {

            isEntitlementReportGenerationComplete = true;

        } else if (!REPORT_GENERATION_STATUS_IN_PROGRESS.equalsIgnoreCase(jobStatus)) {

            // Job failed.
            throw new MyVMwareClientException(String.format(
                "Error generating MyVMware entitlement report. Job id: %s, job status: %s.",
                reportGenerationJobId, jobStatus));
        }

        return isEntitlementReportGenerationComplete;
    }

    @Override
    public EntitlementReport getEntitlementReport(String reportGenerationJobId)
        throws MyVMwareClientException,
        TimeoutException {

        if (Util.isNullOrEmpty(reportGenerationJobId)) {
            throw new IllegalArgumentException(
                "Invalid parameter: reportGenerationJobId cannot be null or empty");
        }

        // The response body is requested as raw bytes and wrapped unchanged in the report.
        byte [] reportData =
            _myVMwareRestServiceHelper.executeGetRequest(getReportDownloadUrl(),
                _httpConfig.getTimeoutGetEntitlementReportInMs(), byte [].class,
                reportGenerationJobId);

        return new EntitlementReport(reportData);
    }

    @Override
    public void close() {
    }

    /**
     * Each URL is the base URI's string form followed by a fixed path. For example, a base of /api
     * gives /api/accounts.
     */
    private String getAccountsUrl() {
        return _baseUri.toString() + "/accounts";
    }

    private String getFoldersUrl() {
        return _baseUri.toString() + "/accounts/{ea_number}/folders";
    }

    private String getReportGenerationUrl() {
        return _baseUri.toString() + "/product-license-details-history";
    }

    /**
     * The job id alone forms the path under the base URI, filled through the {report_job_id}
     * placeholder.
     */
    private String getReportGenerationStatusUrl() {
        return _baseUri.toString() + "/{report_job_id}";
    }

    private String getReportDownloadUrl() {
        return _baseUri.toString() + "/file/download/{report_job_id}";
    }

    private static void validateEntitlementReportGenerationSpec(
        EntitlementReportGenerationSpec entitlementReportGenerationSpec) {

        if (entitlementReportGenerationSpec == null) {
            throw new IllegalArgumentException(
                "Invalid parameter: entitlementReportGenerationSpec cannot be null");
        }

        validateEntitlementReportAccountFolderSpecs(entitlementReportGenerationSpec
            .getEntitlementReportAccountFolderSpecs());
    }

    /**
     * A null or empty spec array is accepted, and the request is then sent with no accounts. Each
     * entry must be non-null with a non-empty EA number. Folder ids may be missing, but any id
     * that is given must be non-empty. For example, {ea "123", ids null} passes, while {ea "123",
     * ids ["a", ""]} throws on the second id.
     */
    private static void validateEntitlementReportAccountFolderSpecs(
        EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec [] entitlementReportAccountFolderSpecs) {

        if (Util.isNullOrEmpty(entitlementReportAccountFolderSpecs)) {
            return;
        }

        for (EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec entitlementReportAccountFolderSpec : entitlementReportAccountFolderSpecs) {

            if (entitlementReportAccountFolderSpec == null) {
                throw new IllegalArgumentException(
                    "Invalid entitlement report accountFolder spec: entitlementReportAccountFolderSpec cannot be null");
            }

            if (Util.isNullOrEmpty(entitlementReportAccountFolderSpec.getEaNumber())) {
                throw new IllegalArgumentException(
                    "Invalid entitlement report accountFolder spec: eaNumber cannot be null or empty");
            }

            // A spec with no folder ids is still valid, so the loop moves on to the next spec
            // instead of failing.
            if (Util.isNullOrEmpty(entitlementReportAccountFolderSpec.getFolderIds())) {
                continue;
            }

            for (String folderId : entitlementReportAccountFolderSpec.getFolderIds()) {
                if (Util.isNullOrEmpty(folderId)) {
                    throw new IllegalArgumentException(
                        "Invalid entitlement report accountFolder spec: folderId cannot be null or empty");
                }
            }
        }
    }

    private static EntitlementAccount [] buildEntitlementAccounts(
        GetEntitlementAccountsResponse.EntitlementAccount [] accounts) {

        if (Util.isNullOrEmpty(accounts)) {
            return new EntitlementAccount [0];
        }

        // Accounts keep the service's order. Each one carries its EA number, name and super user
        // name.
        List<EntitlementAccount> result = new ArrayList<>();

        for (GetEntitlementAccountsResponse.EntitlementAccount account : accounts) {
            result.add(new EntitlementAccount(account.getEaNumber(), account.getEaName(),
                account.getSuperUserName()));
        }

        return result.toArray(new EntitlementAccount [result.size()]);
    }

    private static RootFolder buildRootFolder(
        GetEntitlementAccountsFoldersResponse.RootFolder rootFolder, String eaNumber) {

        if (rootFolder == null) {
            return null;
        }

        List<Folder> subFolders = new ArrayList<>();

        // Null subfolder entries are skipped rather than mapped. Only direct subfolders are
        // converted, each keeping its id, name and subfolder count.
        if (!Util.isNullOrEmpty(rootFolder.getSubfolders())) {
            for (GetEntitlementAccountsFoldersResponse.Folder subFolder : rootFolder.getSubfolders()) {
                if (subFolder != null) {
                    subFolders.add(new Folder(subFolder.getId(), subFolder.getName(),
                        subFolder.getSubfolderCount()));
                }
            }
        }

        return new RootFolder(rootFolder.getId(),
            rootFolder.getName(), subFolders.toArray(new Folder[subFolders.size()]), eaNumber);
    }

    /**
     * This relies on the earlier validation, so each spec here is non-null and has an EA number.
     */
    private static GenerateReportRequest buildReportGenerationRequest(
        EntitlementReportGenerationSpec entitlementReportGenerationSpec) {

        GenerateReportRequest reportGenerationRequest = new GenerateReportRequest();

        List<GenerateReportRequest.AccountFolderSpec> accountFolderSpecs = new ArrayList<>();

        if (!Util.isNullOrEmpty(entitlementReportGenerationSpec.getEntitlementReportAccountFolderSpecs())) {
            for (EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec entitlementReportAccountFolderSpec : entitlementReportGenerationSpec.getEntitlementReportAccountFolderSpecs()) {
                GenerateReportRequest.AccountFolderSpec accountFolderSpec = new GenerateReportRequest.AccountFolderSpec();
                accountFolderSpec.setEaNumber(entitlementReportAccountFolderSpec.getEaNumber());
                // Folder ids go through as given, so a spec with no ids produces an account entry
                // with null or empty folder ids.
                accountFolderSpec.setFolderIds(entitlementReportAccountFolderSpec.getFolderIds());
                accountFolderSpecs.add(accountFolderSpec);
            }
        }

        // Accounts are always set to an array, which is empty when the spec has no account folder
        // specs.
        reportGenerationRequest.setAccounts(
            accountFolderSpecs.toArray(new GenerateReportRequest.AccountFolderSpec[accountFolderSpecs.size()]));
        reportGenerationRequest.setFromDate(
            formatDateOrReturnNull(entitlementReportGenerationSpec.getFromDate()));
        reportGenerationRequest.setToDate(
            formatDateOrReturnNull(entitlementReportGenerationSpec.getToDate()));

        return reportGenerationRequest;
    }

    /**
     * A missing date becomes null in the request. Otherwise the date is formatted with DateUtil's
     * short ISO format.
     */
    private static String formatDateOrReturnNull(Date date) {
        if (date == null) {
            return null;
        }

        return DateUtil.formatISODateShort(date);
    }
}
