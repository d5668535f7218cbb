/*
 * Bridges UI requests for online license sync to an entitlement-report web client and turns the
 * replies back into UI result objects. Each public operation first checks its spec. It then gets a
 * client from the provider, either by username and password or by a token carried in the spec, and
 * makes one remote call. Its result always carries a newly built authentication info taken from
 * the provider result, so the caller can pass the token back on the next step. The task id
 * returned by initiateReportGeneration is what checkReportGenerationStatus polls and what
 * previewOnlineSync uses to fetch the report, whose bytes go to the sync editor for a preview.
 * Spec checks throw IllegalArgumentException directly, while any exception raised inside an
 * operation's try block is wrapped in MyVMwareOnlineSyncException.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncException;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncObjectsFormatter;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.client.MyVMwareClientProvider;
import com.vmware.license.client.cis.myvmwaresync.client.MyVMwareClientProviderException;
import com.vmware.license.client.cis.myvmwaresync.client.MyVMwareClientProviderResult;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareAuthenticationInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareAuthenticationToken;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareEntitlementAccount;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareFolder;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncCheckReportGenerationStatusResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncCredentialsResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncFoldersResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncInitiateReportGenerationResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareOnlineSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncCheckReportGenerationStatusSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncCredentialsSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncFoldersSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncInitiateReportGenerationSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncPreviewSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareOnlineSyncSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.myvmware.client.authn.AuthenticationToken;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementAccount;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementReport;
import com.vmware.license.myvmware.client.entitlementreport.EntitlementReportGenerationSpec;
import com.vmware.license.myvmware.client.entitlementreport.Folder;
import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClient;
import com.vmware.license.myvmware.client.entitlementreport.RootFolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-request state in fields: the provider and sync editor are fixed at construction,
 * and the formatter is optional and only read while converting accounts and folders.
 */
public class MyVMwareOnlineSyncEditorImpl implements
        MyVMwareOnlineSyncEditor {
    private final Log _logger =
        LogFactory.getLog(MyVMwareOnlineSyncEditorImpl.class);

    /**
     * Stays null unless the setter is called; while null, UI accounts carry only their EA number
     * and UI folders get no formatted name.
     */
    private MyVMwareOnlineSyncObjectsFormatter _myVMwareOnlineSyncObjectsFormatter =
        null;
    private MyVMwareClientProvider _myVMwareClientProvider = null;
    private MyVMwareSyncEditor _myVMwareSyncEditor = null;

    // Constants
    private static final int USER_CREDENTIALS_MAX_CHARS = 256;

    /**
     * Both collaborators are stored as given and used by every operation, the provider for each
     * remote call and the sync editor only by previewOnlineSync.
     */
    public MyVMwareOnlineSyncEditorImpl(
            MyVMwareClientProvider myVMwareClientProvider,
            MyVMwareSyncEditor myVMwareSyncEditor) {
        super();
        _myVMwareClientProvider = myVMwareClientProvider;
        _myVMwareSyncEditor = myVMwareSyncEditor;
    }

    /**
     * Only conversions that run after this call see the new formatter; passing null turns
     * display-name formatting off again.
     */
    public void setMyVMwareOnlineSyncObjectsFormatter(
            MyVMwareOnlineSyncObjectsFormatter myVMwareOnlineSyncObjectsFormatter) {
        _myVMwareOnlineSyncObjectsFormatter = myVMwareOnlineSyncObjectsFormatter;
    }

    /**
     * Lists the entitlement accounts of the user the spec authenticates. It is usually the first
     * step, the one where credentials are exchanged for a token that later steps reuse.
     */
    @Override
    public MyVMwareOnlineSyncCredentialsResult getUserEntitlementAccounts(
            MyVMwareOnlineSyncCredentialsSpec credentialsSpec)
            throws MyVMwareOnlineSyncException {
        // Runs before the try block, so a null spec or null authenticationInfo reaches the caller
        // as IllegalArgumentException rather than being wrapped.
        validateOnlineSyncSpecSanity(credentialsSpec);

        try {
            // Get the MyVMware web client
            MyVMwareClientProviderResult myVMwareClientProviderResult =
                getMyVMwareClient(credentialsSpec.authenticationInfo);
            MyVMwareEntitlementReportClient myVMwareClient =
                myVMwareClientProviderResult.getClient();

            // Get entitlement accounts of the current user
            if (_logger.isDebugEnabled()) {
                _logger.debug("(Before call): Get the entitlement accounts of "
                    + "the current user.");
            }
            // A null reply is allowed here, because buildUiEntitlementAccounts turns it into an
            // empty array instead of failing.
            EntitlementAccount[] entitlementAccounts =
                myVMwareClient.getEntitlementAccounts();
            if (_logger.isDebugEnabled()) {
                _logger.debug("(After call): Get the entitlement accounts of "
                    + "the current user.");
            }

            // Build the entitlement accounts
            MyVMwareEntitlementAccount[] uiEntitlementAccounts =
                buildUiEntitlementAccounts(entitlementAccounts);

            // Get the authentication token and build the authentication info
            MyVMwareAuthenticationInfo uiAuthenticationInfo =
                buildUiAuthenticationInfo(myVMwareClientProviderResult);

            // Build and return the result
            MyVMwareOnlineSyncCredentialsResult result =
                buildCredentialsResult(uiEntitlementAccounts,
                    uiAuthenticationInfo);

            return result;
        } catch (Exception e) {
            // Every failure inside the block is rethrown as the one checked type, including
            // provider errors, remote-call errors and runtime errors such as a
            // NullPointerException from a bad reply.
            throw new MyVMwareOnlineSyncException(e);
        }
    }

    /**
     * Lists the root folder and its direct subfolders for one entitlement account, as a flat array
     * with the root first.
     */
    @Override
    public MyVMwareOnlineSyncFoldersResult getEntitlementAccountFolders(
            MyVMwareOnlineSyncFoldersSpec foldersSpec)
            throws MyVMwareOnlineSyncException {
        validateOnlineSyncSpecSanity(foldersSpec);
        // The EA number is both the key of the remote query and the value stamped on every
        // returned UI folder, so it is required.
        if (foldersSpec.eaNumber == null) {
            throw new IllegalArgumentException(
                "An entitlement account id must be specified in the spec parameter.");
        }

        try {
            // Get the MyVMware web client
            MyVMwareClientProviderResult myVMwareClientProviderResult =
                getMyVMwareClient(foldersSpec.authenticationInfo);
            MyVMwareEntitlementReportClient myVMwareClient =
                myVMwareClientProviderResult.getClient();

            // Get folders of a specific entitlement account
            if (_logger.isDebugEnabled()) {
                _logger.debug("(Before call): Get the folders of a specific "
                    + "entitlement account.");
            }
            // A null root folder is allowed, and leads to an empty folder array in the result.
            RootFolder rootFolder =
                myVMwareClient.getEntitlementAccountFolders(foldersSpec.eaNumber);
            if (_logger.isDebugEnabled()) {
                _logger.debug("(After call): Get the folders of a specific "
                    + "entitlement account.");
            }

            // Build the entitlement account folders
            MyVMwareFolder[] folders =
                buildUiEntitlementAccountFolders(foldersSpec.eaNumber, rootFolder);

            // Get the authentication token and build the authentication info
            MyVMwareAuthenticationInfo uiAuthenticationInfo =
                buildUiAuthenticationInfo(myVMwareClientProviderResult);

            // Build and return the result
            MyVMwareOnlineSyncFoldersResult result =
                buildValidateMyVMwareFoldersResult(folders, uiAuthenticationInfo);

            return result;
        } catch (Exception e) {
            throw new MyVMwareOnlineSyncException(e);
        }
    }

    /**
     * Starts a remote report-generation task for the chosen accounts and folders and returns its
     * task id, not the report itself.
     */
    @Override
    public MyVMwareOnlineSyncInitiateReportGenerationResult initiateReportGeneration(
            MyVMwareOnlineSyncInitiateReportGenerationSpec initiateReportGenerationSpec)
            throws MyVMwareOnlineSyncException {
        validateOnlineSyncSpecSanity(initiateReportGenerationSpec);
        // Only a null array is rejected; an empty array passes and produces a generation spec with
        // no account entries.
        if (initiateReportGenerationSpec.accountsToFolderIds == null) {
            throw new IllegalArgumentException(
                "The entitlement accounts to folder ids array cannot be null "
                    + "in the input spec parameter.");
        }

        try {
            // Get the MyVMware web client
            MyVMwareClientProviderResult myVMwareClientProviderResult =
                getMyVMwareClient(initiateReportGenerationSpec.authenticationInfo);
            MyVMwareEntitlementReportClient myVMwareClient =
                myVMwareClientProviderResult.getClient();

            // Build the entitlement report generation spec
            EntitlementReportGenerationSpec generationSpec =
                buildEntitlementReportGenerationSpec(initiateReportGenerationSpec);

            // Initiate My VMware report generation
            if (_logger.isDebugEnabled()) {
                _logger.debug("(Before call): Initiate the My VMware report "
                    + "generation for the selected entitlement accounts/folders.");
            }
            // The returned task id must be kept by the caller, since checkReportGenerationStatus
            // and previewOnlineSync both need it.
            String reportGenerationTaskId =
                myVMwareClient.initiateEntitlementReportGeneration(generationSpec);
            if (_logger.isDebugEnabled()) {
                _logger.debug("(After call): Initiate the My VMware report "
                    + "generation for the selected entitlement accounts/folders.");
            }

            // Get the authentication token and build the authentication info
            MyVMwareAuthenticationInfo uiAuthenticationInfo =
                buildUiAuthenticationInfo(myVMwareClientProviderResult);

            // Build and return the result
            MyVMwareOnlineSyncInitiateReportGenerationResult result =
                buildValidateInitiateReportGenerationResult(reportGenerationTaskId,
                    uiAuthenticationInfo);

            return result;
        } catch (Exception e) {
            throw new MyVMwareOnlineSyncException(e);
        }
    }

    /**
     * Asks once whether the task has finished; it does not wait, so the caller polls it until the
     * result says the report is generated.
     */
    @Override
    public MyVMwareOnlineSyncCheckReportGenerationStatusResult checkReportGenerationStatus(
            MyVMwareOnlineSyncCheckReportGenerationStatusSpec checkReportStatusSpec)
            throws MyVMwareOnlineSyncException {
        validateOnlineSyncSpecSanity(checkReportStatusSpec);
        // The task id is passed straight to the remote status call and cannot be null.
        if (checkReportStatusSpec.reportGenerationTaskId == null) {
            throw new IllegalArgumentException(
                "The id of the report generation task must not be null "
                    + "in the input spec parameter.");
        }

        try {
            // Get the MyVMware web client
            MyVMwareClientProviderResult myVMwareClientProviderResult =
                getMyVMwareClient(checkReportStatusSpec.authenticationInfo);
            MyVMwareEntitlementReportClient myVMwareClient =
                myVMwareClientProviderResult.getClient();

            // Check the report generation status
            boolean isReportGenerated =
                myVMwareClient.isEntitlementReportGenerationComplete(
                    checkReportStatusSpec.reportGenerationTaskId);

            // Get the authentication token and build the authentication info
            MyVMwareAuthenticationInfo uiAuthenticationInfo =
                buildUiAuthenticationInfo(myVMwareClientProviderResult);

            // Build and return the result
            MyVMwareOnlineSyncCheckReportGenerationStatusResult result =
                buildValidateCheckReportGenerationStatusResult(isReportGenerated,
                    uiAuthenticationInfo);

            return result;
        } catch (Exception e) {
            throw new MyVMwareOnlineSyncException(e);
        }
    }

    /**
     * Downloads the finished report and runs it through the same sync preview used for uploaded
     * report files, within the license scope the UI chose.
     */
    @Override
    public MyVMwareOnlineSyncPreviewResult previewOnlineSync(
            MyVMwareOnlineSyncPreviewSpec onlineSyncPreviewSpec)
            throws MyVMwareOnlineSyncException {
        validateOnlineSyncSpecSanity(onlineSyncPreviewSpec);
        if (onlineSyncPreviewSpec.reportGenerationTaskId == null) {
            throw new IllegalArgumentException(
                "The id of the report to download must not be null "
                    + "in the input spec parameter.");
        }
        // The scope is used twice below, copied into the sync preview spec and converted to a
        // LicenseScope for the sync editor, so it is required.
        if (onlineSyncPreviewSpec.scope == null) {
            throw new IllegalArgumentException(
                "The scope of the license for the report to download must "
                    + "not be null in the input spec parameter.");
        }

        try {
            // Get the MyVMware web client
            MyVMwareClientProviderResult myVMwareClientProviderResult =
                getMyVMwareClient(onlineSyncPreviewSpec.authenticationInfo);
            MyVMwareEntitlementReportClient myVMwareClient =
                myVMwareClientProviderResult.getClient();

            // Get the generated entitlement report
            if (_logger.isDebugEnabled()) {
                _logger.debug("(Before call): Get the generated My VMware report.");
            }
            // Nothing here checks that generation has finished; the caller is expected to have
            // seen checkReportGenerationStatus report success first.
            EntitlementReport entitlementReport =
                myVMwareClient.getEntitlementReport(
                    onlineSyncPreviewSpec.reportGenerationTaskId);
            // After logging, the report's raw bytes are wrapped as if they were file content, and
            // the UI scope is mapped to a LicenseScope, before the sync editor computes the
            // preview.
            if (_logger.isDebugEnabled()) {
                _logger.debug("(After call): Get the generated My VMware report.");
            }

            // Build the My VMware sync preview spec to be used by
            // MyVMwareSyncEditor
            MyVMwareSyncPreviewSpec myVMwareSyncPreviewSpec =
                buildMyVMwareSyncPreviewSpec(onlineSyncPreviewSpec.scope,
                    entitlementReport.getData());

            // Get LicenseScope from UI LicenseUiScope
            LicenseScope licenseScope =
                LicenseScopeUtil.getLicenseScopeByUiScope(onlineSyncPreviewSpec.scope);

            // Preview sync from My VMware
            MyVMwareSyncPreviewResult myVMwareSyncPreviewResult =
                _myVMwareSyncEditor.previewSyncFromMyVMware(
                    myVMwareSyncPreviewSpec, licenseScope);

            // Get the authentication token and build the authentication info
            MyVMwareAuthenticationInfo uiAuthenticationInfo =
                buildUiAuthenticationInfo(myVMwareClientProviderResult);

            // Build and return the result
            MyVMwareOnlineSyncPreviewResult result =
                buildValidateDownloadGeneratedReportResult(myVMwareSyncPreviewResult,
                    uiAuthenticationInfo);

            return result;
        } catch (Exception e) {
            throw new MyVMwareOnlineSyncException(e);
        }
    }

    /**
     * Stores the byte array reference itself, not a copy, so the sync editor reads the downloaded
     * report data directly.
     */
    private MyVMwareSyncPreviewSpec buildMyVMwareSyncPreviewSpec(LicenseUiScope licenseUiScope,
            byte[] entitlementReportData) {
        MyVMwareSyncPreviewSpec myVMwareSyncPreviewSpec =
            new MyVMwareSyncPreviewSpec();
        myVMwareSyncPreviewSpec.scope = licenseUiScope;
        myVMwareSyncPreviewSpec.myVMwareFileContent = entitlementReportData;
        return myVMwareSyncPreviewSpec;
    }

    /**
     * Shared by all five public operations and covers only the base spec fields; each operation
     * checks its own extra fields afterwards.
     */
    private void validateOnlineSyncSpecSanity(MyVMwareOnlineSyncSpec onlineSyncSpec) {
        if (onlineSyncSpec == null) {
            throw new IllegalArgumentException("The Online Sync spec "
                + "parameter should not be null");
        }
        // getMyVMwareClient reads authenticationInfo without a null check, so this is what stops a
        // NullPointerException there.
        if (onlineSyncSpec.authenticationInfo == null) {
            throw new IllegalArgumentException("The authenticationInfo "
                + "must not be null in the Online Sync spec parameter.");
        }
    }

    /**
     * Maps the UI account-to-folders pairs one to one, by index, into client folder specs. For
     * example, two UI entries give two specs, with the folder id arrays handed over unchanged, and
     * the from and to dates pass through as given. A null entry in the array throws a
     * NullPointerException, which the caller wraps.
     */
    private EntitlementReportGenerationSpec buildEntitlementReportGenerationSpec(
            MyVMwareOnlineSyncInitiateReportGenerationSpec uiInitiateGenerationSpec) {
        EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec[] accountFolderSpecs =
            new EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec[uiInitiateGenerationSpec.accountsToFolderIds.length];
        for (int i = 0; i < uiInitiateGenerationSpec.accountsToFolderIds.length; i++) {
            String entitlementAccountId =
                uiInitiateGenerationSpec.accountsToFolderIds[i].getEntitlementAccountId();
            String[] folderIds =
                uiInitiateGenerationSpec.accountsToFolderIds[i].getFolderIds();
            accountFolderSpecs[i] =
                new EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec(entitlementAccountId,
                    folderIds);
        }

        EntitlementReportGenerationSpec generationSpec =
            new EntitlementReportGenerationSpec(accountFolderSpecs,
                uiInitiateGenerationSpec.fromDate, uiInitiateGenerationSpec.toDate);

        return generationSpec;
    }

    /**
     * A token, when present, takes precedence, and the username and password are then ignored.
     * Without a token, the credentials are sent after being cut to the length limit.
     */
    private MyVMwareClientProviderResult getMyVMwareClient(
            MyVMwareAuthenticationInfo authenticationInfo)
            throws MyVMwareClientProviderException {
        MyVMwareClientProviderResult clientProviderResult;
        if (authenticationInfo.getAuthenticationToken() == null) {
            if (_logger.isDebugEnabled()) {
                _logger.debug("(Before call): Get a My VMware client by "
                    + "username and password.");
            }
            String username = authenticationInfo.getUsername();
            String password = authenticationInfo.getPassword();
            // Credentials longer than the limit are cut to their first 256 characters before the
            // provider sees them; for example, a 300-character password is sent as characters 0 to
            // 255. Null values pass through unchanged.
            if ((username != null)
                && (username.length() > USER_CREDENTIALS_MAX_CHARS)) {
                username = username.substring(0, USER_CREDENTIALS_MAX_CHARS);
            }
            if ((password != null)
                && (password.length() > USER_CREDENTIALS_MAX_CHARS)) {
                password = password.substring(0, USER_CREDENTIALS_MAX_CHARS);
            }
            // Get a client with username and password
            clientProviderResult =
                _myVMwareClientProvider.newClient(username, password);
            if (_logger.isDebugEnabled()) {
                _logger.debug("(After call): Get a My VMware client by "
                    + "username and password.");
            }
        } else {
            MyVMwareAuthenticationToken uiAuthenticationToken =
                authenticationInfo.getAuthenticationToken();
            // Rebuilds the client-side token from the UI token's value and expiration time, which
            // are the only two fields that are carried over.
            AuthenticationToken authenticationToken =
                new AuthenticationToken(uiAuthenticationToken.getTokenValue(),
                    uiAuthenticationToken.getExpirationTime());
            // Get a client with the authentication token
            clientProviderResult = _myVMwareClientProvider.newClient(authenticationToken);
        }

        return clientProviderResult;
    }

    /**
     * The info returned to the UI holds only the token from the provider result, with no username
     * or password. A caller that sends it back on the next request therefore takes the token
     * branch of getMyVMwareClient.
     */
    private MyVMwareAuthenticationInfo buildUiAuthenticationInfo(
            MyVMwareClientProviderResult myVMwareClientProviderResult) {
        AuthenticationToken authenticationToken =
            myVMwareClientProviderResult.getAuthenticationToken();
        MyVMwareAuthenticationToken uiAuthenticationToken =
            buildUiAuthenticationToken(authenticationToken);
        MyVMwareAuthenticationInfo uiAuthenticationInfo =
            new MyVMwareAuthenticationInfo();
        uiAuthenticationInfo.setAuthenticationToken(uiAuthenticationToken);
        return uiAuthenticationInfo;
    }

    /**
     * Copies only the token value and expiration time; a null service token throws a
     * NullPointerException, which the calling operation wraps.
     */
    private MyVMwareAuthenticationToken buildUiAuthenticationToken(
            AuthenticationToken serviceAuthenticationToken) {
        MyVMwareAuthenticationToken uiAuthenticationToken =
            new MyVMwareAuthenticationToken();
        uiAuthenticationToken.setTokenValue(serviceAuthenticationToken.getTokenValue());
        uiAuthenticationToken.setExpirationTime(serviceAuthenticationToken.getExpirationTime());
        return uiAuthenticationToken;
    }

    /**
     * Converts each client account to a UI account at the same index, so the order of the remote
     * reply is kept. A null reply gives an empty array.
     */
    private MyVMwareEntitlementAccount[] buildUiEntitlementAccounts(
            EntitlementAccount[] entitlementAccounts) {
        if (entitlementAccounts == null) {
            return new MyVMwareEntitlementAccount[0];
        }

        MyVMwareEntitlementAccount[] uiEntitlementAccounts =
            new MyVMwareEntitlementAccount[entitlementAccounts.length];

        for (int i = 0; i < entitlementAccounts.length; i++) {
            EntitlementAccount entitlementAccount = entitlementAccounts[i];

            MyVMwareEntitlementAccount uiEntitlementAccount =
                new MyVMwareEntitlementAccount();
            uiEntitlementAccount.setEaNumber(entitlementAccount.getEaNumber());
            // The EA number is always set; the formatter, when present, adds the display name from
            // the client account.
            if (_myVMwareOnlineSyncObjectsFormatter != null) {
                _myVMwareOnlineSyncObjectsFormatter.formatEntitlementAccount(
                    uiEntitlementAccount, entitlementAccount);
            }

            uiEntitlementAccounts[i] = uiEntitlementAccount;
        }

        return uiEntitlementAccounts;
    }

    /**
     * Build the UI EntitlementAccount Folders from the folders of a given
     * EntitlementAccount
     */
    private MyVMwareFolder[] buildUiEntitlementAccountFolders(String eaNumber,
            RootFolder rootFolder) {
        // A null root gives an empty array, so the result then has no root entry at all, unlike
        // the single-entry case below.
        if (rootFolder == null) {
            return new MyVMwareFolder[0];
        }

        int subFoldersCount = 0;
        if (rootFolder.getSubFolders() != null) {
            subFoldersCount = rootFolder.getSubFolders().length;
        }

        // One slot for the root plus one for each direct subfolder. For example, 3 subfolders give
        // 4 slots, with the root at 0 and subfolders at 1 to 3. Deeper levels are not walked; only
        // subFolderCount reports them.
        MyVMwareFolder[] uiFolders = new MyVMwareFolder[subFoldersCount + 1];

        // Build the root folder first
        MyVMwareFolder uiRootFolder = buildUiFolder(eaNumber, rootFolder);
        uiFolders[0] = uiRootFolder;
        if (_myVMwareOnlineSyncObjectsFormatter != null) {
            _myVMwareOnlineSyncObjectsFormatter.formatFolder(uiRootFolder, rootFolder);
        }

        // Directly return if the root folder doesn't have sub-folders
        if (rootFolder.getSubFolders() == null) {
            // With no subfolder array, the result holds just the root, which matches the size of 1
            // computed above.
            return uiFolders;
        }

        // Build subFolders
        for (int i = 0; i < rootFolder.getSubFolders().length; i++) {
            Folder folder = rootFolder.getSubFolders()[i];
            MyVMwareFolder uiFolder = buildUiFolder(eaNumber, folder);
            if (_myVMwareOnlineSyncObjectsFormatter != null) {
                _myVMwareOnlineSyncObjectsFormatter.formatFolder(uiFolder, folder);
            }
            uiFolders[i + 1] = uiFolder;
        }

        return uiFolders;
    }

    /**
     * Every folder receives the EA number of the request rather than one read from the folder
     * itself.
     */
    private MyVMwareFolder buildUiFolder(String eaNumber, Folder folder) {
        MyVMwareFolder uiFolder = new MyVMwareFolder();
        uiFolder.setEaNumber(eaNumber);
        uiFolder.setFolderId(folder.getFolderId());
        uiFolder.setSubFolderCount(folder.getSubFolderCount());
        // Only RootFolder instances are marked as root, so subfolders are flagged false.
        uiFolder.setIsRootFolder((folder instanceof RootFolder) ? true : false);
        return uiFolder;
    }

    /**
     * The builders below only assemble result objects, each pairing an operation's payload with
     * the authentication info that carries the refreshed token.
     */
    private MyVMwareOnlineSyncCredentialsResult buildCredentialsResult(
            MyVMwareEntitlementAccount[] uiEntitlementAccounts,
            MyVMwareAuthenticationInfo uiAuthenticationInfo) {
        MyVMwareOnlineSyncCredentialsResult credentialsResult =
            new MyVMwareOnlineSyncCredentialsResult();
        credentialsResult.entitlementAccounts = uiEntitlementAccounts;
        credentialsResult.authenticationInfo = uiAuthenticationInfo;
        return credentialsResult;
    }

    private MyVMwareOnlineSyncFoldersResult buildValidateMyVMwareFoldersResult(
            MyVMwareFolder[] folders,
            MyVMwareAuthenticationInfo uiAuthenticationInfo) {
        MyVMwareOnlineSyncFoldersResult foldersResult =
            new MyVMwareOnlineSyncFoldersResult();
        foldersResult.folders = folders;
        foldersResult.authenticationInfo = uiAuthenticationInfo;
        return foldersResult;
    }

    private MyVMwareOnlineSyncInitiateReportGenerationResult buildValidateInitiateReportGenerationResult(
            String reportGenerationTaskId,
            MyVMwareAuthenticationInfo uiAuthenticationInfo) {
        MyVMwareOnlineSyncInitiateReportGenerationResult result =
            new MyVMwareOnlineSyncInitiateReportGenerationResult();
        result.reportGenerationTaskId = reportGenerationTaskId;
        result.authenticationInfo = uiAuthenticationInfo;
        return result;
    }

    private MyVMwareOnlineSyncCheckReportGenerationStatusResult buildValidateCheckReportGenerationStatusResult(
            boolean isReportGenerated,
            MyVMwareAuthenticationInfo uiAuthenticationInfo) {
        MyVMwareOnlineSyncCheckReportGenerationStatusResult result =
            new MyVMwareOnlineSyncCheckReportGenerationStatusResult();
        result.isReportGenerated = isReportGenerated;
        result.authenticationInfo = uiAuthenticationInfo;
        return result;
    }

    /**
     * Wraps the sync editor's preview result unchanged next to the token info for the UI.
     */
    private MyVMwareOnlineSyncPreviewResult buildValidateDownloadGeneratedReportResult(
            MyVMwareSyncPreviewResult myVMwareSyncPreviewResult,
            MyVMwareAuthenticationInfo uiAuthenticationInfo) {
        MyVMwareOnlineSyncPreviewResult result =
            new MyVMwareOnlineSyncPreviewResult();
        result.syncPreviewResult = myVMwareSyncPreviewResult;
        result.authenticationInfo = uiAuthenticationInfo;
        return result;
    }
}
