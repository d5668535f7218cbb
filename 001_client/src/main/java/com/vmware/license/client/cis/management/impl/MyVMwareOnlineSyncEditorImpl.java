package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.MyVMwareClientProvider;
import com.vmware.license.client.cis.ls.MyVMwareClientProviderException;
import com.vmware.license.client.cis.ls.MyVMwareClientProviderResult;
import com.vmware.license.client.cis.management.MyVMwareOnlineSyncEditor;
import com.vmware.license.client.cis.management.MyVMwareOnlineSyncException;
import com.vmware.license.client.cis.management.MyVMwareOnlineSyncObjectsFormatter;
import com.vmware.license.client.cis.management.MyVMwareSyncEditor;
import com.vmware.license.client.cis.management.ds.MyVMwareAuthenticationInfo;
import com.vmware.license.client.cis.management.ds.MyVMwareAuthenticationToken;
import com.vmware.license.client.cis.management.ds.MyVMwareEntitlementAccount;
import com.vmware.license.client.cis.management.ds.MyVMwareFolder;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncCheckReportGenerationStatusResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncCredentialsResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncFoldersResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncInitiateReportGenerationResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareOnlineSyncPreviewResult;
import com.vmware.license.client.cis.management.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncCheckReportGenerationStatusSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncCredentialsSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncFoldersSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncInitiateReportGenerationSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncPreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncPreviewSpec;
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
 * Implementation of the {@link com.vmware.license.client.cis.management.MyVMwareOnlineSyncEditor} interface.
 */
public class MyVMwareOnlineSyncEditorImpl implements MyVMwareOnlineSyncEditor {

   private final Log _logger = LogFactory.getLog(MyVMwareOnlineSyncEditorImpl.class);

   // A formatter class for My VMware online sync objects (e.g: entitlement accounts and folders)
   private MyVMwareOnlineSyncObjectsFormatter _myVMwareOnlineSyncObjectsFormatter = null;

   // A provider of client to My VMware system
   private MyVMwareClientProvider _myVMwareClientProvider = null;

   // Implementation of the editor interface responsible for syncing from My VMware
   private MyVMwareSyncEditor _myVMwareSyncEditor = null;

   /**
    * Construct an editor for the online sync object
    *
    * @param myVMwareClientProvider
    * @param myVMwareSyncEditor
    */
   public MyVMwareOnlineSyncEditorImpl(MyVMwareClientProvider myVMwareClientProvider,
                                       MyVMwareSyncEditor myVMwareSyncEditor) {
      // Neither argument is null-checked. The client provider is used by every public method; the
      // sync editor is used only by previewOnlineSync.
      this._myVMwareClientProvider = myVMwareClientProvider;
      this._myVMwareSyncEditor = myVMwareSyncEditor;
   }

   /**
    * The formatter is optional. When it is null, the build methods skip formatting and return
    * objects with only ids and counts set.
    */
   public void setMyVMwareOnlineSyncObjectsFormatter(MyVMwareOnlineSyncObjectsFormatter myVMwareOnlineSyncObjectsFormatter) {
      this._myVMwareOnlineSyncObjectsFormatter = myVMwareOnlineSyncObjectsFormatter;
   }

   /**
    * @return an object containing the My VMware Entitlement accounts of the current user and the My VMware authentication token used by the LS
    */
   @Override
   public MyVMwareOnlineSyncCredentialsResult getUserEntitlementAccounts(
         MyVMwareOnlineSyncCredentialsSpec myVMwareOnlineSyncCredentialsSpec)
         throws MyVMwareOnlineSyncException {
      validateOnlineSyncSpecSanity(myVMwareOnlineSyncCredentialsSpec);

      // Argument checks above this line throw IllegalArgumentException unwrapped. Any exception
      // inside this block, including runtime ones from the client or the builders, reaches the
      // caller as MyVMwareOnlineSyncException.
      try {
         // Create a client for accessing the My VMware Entitlement Report APIs
         MyVMwareClientProviderResult clientProviderResult =
               getMyVMwareClient(myVMwareOnlineSyncCredentialsSpec.authenticationInfo);

         MyVMwareEntitlementReportClient reportClient = clientProviderResult.getClient();

         // The Before and After debug lines bracket each remote call, so a Before line with no
         // matching After shows that the call did not return.
         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(Before call): Get the entitlement accounts of the current user.");
         }

         EntitlementAccount[] entitlementAccounts = reportClient.getEntitlementAccounts();

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(After call): Get the entitlement accounts of the current user.");
         }

         return buildCredentialsResult(buildUiEntitlementAccounts(entitlementAccounts),
                                       buildUiAuthenticationInfo(clientProviderResult));
      } catch (Exception e) {
         throw new MyVMwareOnlineSyncException(e);
      }
   }

   /**
    * @return the folders of the specified entitlement account.
    */
   @Override
   public MyVMwareOnlineSyncFoldersResult getEntitlementAccountFolders(
         MyVMwareOnlineSyncFoldersSpec myVMwareOnlineSyncFoldersSpec)
         throws MyVMwareOnlineSyncException {
      validateOnlineSyncSpecSanity(myVMwareOnlineSyncFoldersSpec);
      // This check is outside the try block, so a missing account number reaches the caller as
      // IllegalArgumentException rather than MyVMwareOnlineSyncException.
      if (myVMwareOnlineSyncFoldersSpec.eaNumber == null) {
         throw new IllegalArgumentException("An entitlement account id must be specified in the spec parameter.");
      }

      try {
         // Create a client for accessing the My VMware Entitlement Report APIs
         MyVMwareClientProviderResult clientProviderResult =
               getMyVMwareClient(myVMwareOnlineSyncFoldersSpec.authenticationInfo);

         MyVMwareEntitlementReportClient reportClient = clientProviderResult.getClient();

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(Before call): Get the folders of a specific entitlement account.");
         }

         RootFolder rootFolder = reportClient.getEntitlementAccountFolders(myVMwareOnlineSyncFoldersSpec.eaNumber);

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(After call): Get the folders of a specific entitlement account.");
         }

         return buildValidateMyVMwareFoldersResult(
                  buildUiEntitlementAccountFolders(myVMwareOnlineSyncFoldersSpec.eaNumber, rootFolder),
                  buildUiAuthenticationInfo(clientProviderResult));
      } catch (Exception e) {
         throw new MyVMwareOnlineSyncException(e);
      }
   }

   /**
    * Start the My VMware report generation.
    *
    * @return the entitlement report generation task id and the My VMware authentication token used by the LS
    */
   @Override
   public MyVMwareOnlineSyncInitiateReportGenerationResult initiateReportGeneration(
         MyVMwareOnlineSyncInitiateReportGenerationSpec myVMwareOnlineSyncInitiateReportGenerationSpec)
         throws MyVMwareOnlineSyncException {
      validateOnlineSyncSpecSanity(myVMwareOnlineSyncInitiateReportGenerationSpec);

      // Only null is rejected. An empty array is passed on and produces a generation spec with no
      // account/folder entries. A null element fails inside the try block and comes back wrapped.
      if (myVMwareOnlineSyncInitiateReportGenerationSpec.accountsToFolderIds == null) {
         throw new IllegalArgumentException("The entitlement accounts to folder ids array "
                                            + "cannot be null in the input spec parameter.");
      }

      try {
         // Create a client for accessing the My VMware Entitlement Report APIs
         MyVMwareClientProviderResult clientProviderResult =
               getMyVMwareClient(myVMwareOnlineSyncInitiateReportGenerationSpec.authenticationInfo);

         MyVMwareEntitlementReportClient reportClient = clientProviderResult.getClient();

         // Initiate the report generation accordingly
         EntitlementReportGenerationSpec reportGenerationSpec =
               buildEntitlementReportGenerationSpec(myVMwareOnlineSyncInitiateReportGenerationSpec);

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(Before call): Initiate the My VMware report"
                  + " generation for the selected entitlement accounts/folders.");
         }

         String reportGenerationTaskId = reportClient.initiateEntitlementReportGeneration(reportGenerationSpec);

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(After call): Initiate the My VMware report"
                  + " generation for the selected entitlement accounts/folders.");
         }

         return buildValidateInitiateReportGenerationResult(reportGenerationTaskId,
                  buildUiAuthenticationInfo(clientProviderResult));
      } catch (Exception e) {
         throw new MyVMwareOnlineSyncException(e);
      }
   }

   /**
    * Check if the report was generated.
    *
    * @return true if the report is generated and false otherwise. Also, in the return object the My VMware authentication token used by the LS is included.
    */
   @Override
   public MyVMwareOnlineSyncCheckReportGenerationStatusResult checkReportGenerationStatus(
         MyVMwareOnlineSyncCheckReportGenerationStatusSpec myVMwareOnlineSyncCheckReportGenerationStatusSpec)
         throws MyVMwareOnlineSyncException {
      validateOnlineSyncSpecSanity(myVMwareOnlineSyncCheckReportGenerationStatusSpec);

      if (myVMwareOnlineSyncCheckReportGenerationStatusSpec.reportGenerationTaskId == null) {
         throw new IllegalArgumentException("The id of the report generation task must not be null in the input spec parameter.");
      }

      try {
         // Create a client for accessing the My VMware Entitlement Report APIs
         MyVMwareClientProviderResult clientProviderResult =
               getMyVMwareClient(myVMwareOnlineSyncCheckReportGenerationStatusSpec.authenticationInfo);

         MyVMwareEntitlementReportClient reportClient = clientProviderResult.getClient();

         // Check if the report generation is finished
         boolean isReportGenerated = reportClient.isEntitlementReportGenerationComplete(
               myVMwareOnlineSyncCheckReportGenerationStatusSpec.reportGenerationTaskId);

         return buildValidateCheckReportGenerationStatusResult(isReportGenerated,
                  buildUiAuthenticationInfo(clientProviderResult));
      } catch (Exception e) {
         throw new MyVMwareOnlineSyncException(e);
      }
   }

   /**
    * Download the report and preview the sync operation.
    *
    * @return preview result for the sync operation and the My VMware authentication token used by the LS.
    */
   @Override
   public MyVMwareOnlineSyncPreviewResult previewOnlineSync(
         MyVMwareOnlineSyncPreviewSpec myVMwareOnlineSyncPreviewSpec)
         throws MyVMwareOnlineSyncException {
      validateOnlineSyncSpecSanity(myVMwareOnlineSyncPreviewSpec);

      if (myVMwareOnlineSyncPreviewSpec.reportGenerationTaskId == null) {
         throw new IllegalArgumentException("The id of the report to download must not be null in the input spec parameter.");
      }

      if (myVMwareOnlineSyncPreviewSpec.scope == null) {
         throw new IllegalArgumentException("The scope of the license for "
               + "the report to download must not be null in the input spec parameter.");
      }

      try {
         // Create a client for accessing the My VMware Entitlement Report APIs
         MyVMwareClientProviderResult clientProviderResult =
               getMyVMwareClient(myVMwareOnlineSyncPreviewSpec.authenticationInfo);

         MyVMwareEntitlementReportClient reportClient = clientProviderResult.getClient();

         // Download the previously generated report
         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(Before call): Get the generated My VMware report.");
         }

         EntitlementReport report = reportClient.getEntitlementReport(myVMwareOnlineSyncPreviewSpec.reportGenerationTaskId);

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(After call): Get the generated My VMware report.");
         }

         // Build the sync preview spec
         MyVMwareSyncPreviewSpec previewSpec =
               buildMyVMwareSyncPreviewSpec(myVMwareOnlineSyncPreviewSpec.scope, report.getData());

         // The preview spec keeps the UI scope, while the sync editor also needs the matching
         // LicenseScope, so both are passed.
         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(myVMwareOnlineSyncPreviewSpec.scope);

         // Preview the sync operation from My VMware
         return buildValidateDownloadGeneratedReportResult(
                  this._myVMwareSyncEditor.previewSyncFromMyVMware(previewSpec, scope),
                  buildUiAuthenticationInfo(clientProviderResult));
      } catch (Exception e) {
         throw new MyVMwareOnlineSyncException(e);
      }
   }

   // /////////////////////
   // Private methods
   // /////////////////////

   /**
    * Build {@link MyVMwareSyncPreviewSpec} from the provided LicenseUiScope and MyVMware file
    * content.
    */
   private MyVMwareSyncPreviewSpec buildMyVMwareSyncPreviewSpec(
         LicenseUiScope licenseUiScope,
         byte[] myVMwareFileContent) {
      MyVMwareSyncPreviewSpec previewSpec = new MyVMwareSyncPreviewSpec();
      previewSpec.scope = licenseUiScope;
      previewSpec.myVMwareFileContent = myVMwareFileContent;
      return previewSpec;
   }

   /**
    * Validate the sanity of the Online Sync spec parameter
    */
   private void validateOnlineSyncSpecSanity(MyVMwareOnlineSyncSpec myVMwareOnlineSyncSpec) {
      // Every public method calls this first and relies on authenticationInfo being non-null
      // before getMyVMwareClient dereferences it.
      if (myVMwareOnlineSyncSpec == null) {
         throw new IllegalArgumentException("The Online Sync spec parameter should not be null");
      }

      if (myVMwareOnlineSyncSpec.authenticationInfo == null) {
         throw new IllegalArgumentException("The authenticationInfo must not be null in the Online Sync spec parameter.");
      }
   }

   /**
    * @return entitlement report spec based on the provided Online Sync initiate report generation.
    */
   private EntitlementReportGenerationSpec buildEntitlementReportGenerationSpec(
         MyVMwareOnlineSyncInitiateReportGenerationSpec reportGenerationSpec) {
      // There is one account/folder spec per input entry, in the same order. The folder id array
      // is handed over as it is.
      EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec[] eaFolderSpecs =
            new EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec[reportGenerationSpec.accountsToFolderIds.length];

      for (int i = 0; i < reportGenerationSpec.accountsToFolderIds.length; i++) {
         String eaNumber = reportGenerationSpec.accountsToFolderIds[i].entitlementAccountId;
         String[] folderIds = reportGenerationSpec.accountsToFolderIds[i].folderIds;
         eaFolderSpecs[i] = new EntitlementReportGenerationSpec.EntitlementReportAccountFolderSpec(eaNumber, folderIds);
      }
      // fromDate and toDate are not checked here and go to the client unchanged.
      return new EntitlementReportGenerationSpec(eaFolderSpecs, reportGenerationSpec.fromDate, reportGenerationSpec.toDate);
   }

   /**
    * @return A provider of {@link MyVMwareEntitlementReportClient} objects corresponding to the authentication info provided as a parameter.
    */
   private MyVMwareClientProviderResult getMyVMwareClient(MyVMwareAuthenticationInfo authenticationInfo)
         throws MyVMwareClientProviderException {
      MyVMwareClientProviderResult clientProviderResult;
      // A stored token takes priority. Username and password are used only when the auth info
      // carries no token. Every result sends back the token from the provider, so a follow-up spec
      // can carry it and skip the credentials.
      if (authenticationInfo.getAuthenticationToken() == null) {
         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(Before call): Get a My VMware client by username and password.");
         }

         clientProviderResult = this._myVMwareClientProvider.newClient(
               authenticationInfo.getUsername(),
               authenticationInfo.getPassword());

         if (this._logger.isDebugEnabled()) {
            this._logger.debug("(After call): Get a My VMware client by username and password.");
         }
      } else {
         MyVMwareAuthenticationToken tokenDS = authenticationInfo.getAuthenticationToken();
         // Only the token value and expiration time are carried over from the UI token into the
         // client token.
         AuthenticationToken authenticationToken = new AuthenticationToken(
               tokenDS.getTokenValue(),
               tokenDS.getExpirationTime());

         clientProviderResult = this._myVMwareClientProvider.newClient(authenticationToken);
      }
      return clientProviderResult;
   }

   /**
    * @return My VMware authentication info UI object based on the specified result of the MyVMwareClientProvider.
    */
   private MyVMwareAuthenticationInfo buildUiAuthenticationInfo(MyVMwareClientProviderResult clientProviderResult) {
      // The returned auth info is a new object holding only the provider's token. Username and
      // password are never copied back into a result.
      MyVMwareAuthenticationToken authenticationToken =
            buildUiAuthenticationToken(clientProviderResult.getAuthenticationToken());

      MyVMwareAuthenticationInfo authenticationInfo = new MyVMwareAuthenticationInfo();
      authenticationInfo.setAuthenticationToken(authenticationToken);
      return authenticationInfo;
   }

   /**
    * @return My VMware AuthenticationToken UI object based on the specified AuthenticationToken.
    */
   private MyVMwareAuthenticationToken buildUiAuthenticationToken(AuthenticationToken authenticationToken) {
      MyVMwareAuthenticationToken tokenDS = new MyVMwareAuthenticationToken();
      tokenDS.setTokenValue(authenticationToken.getTokenValue());
      tokenDS.setExpirationTime(authenticationToken.getExpirationTime());
      return tokenDS;
   }

   /**
    * @return UI My VMware entitlement account objects based on the specified entitlement accounts.
    */
   private MyVMwareEntitlementAccount[] buildUiEntitlementAccounts(EntitlementAccount[] entitlementAccounts) {
      // A null from the client becomes an empty array, so callers always get a non-null array.
      if (entitlementAccounts == null) {
         // Return an empty array if there are no entitlement accounts
         return new MyVMwareEntitlementAccount[0];
      }

      MyVMwareEntitlementAccount[] entitlementAccountUis =
            new MyVMwareEntitlementAccount[entitlementAccounts.length];

      for (int i = 0; i < entitlementAccounts.length; i++) {
         EntitlementAccount entitlementAccount = entitlementAccounts[i];
         MyVMwareEntitlementAccount entitlementAccountUi = new MyVMwareEntitlementAccount();
         entitlementAccountUi.setEaNumber(entitlementAccount.getEaNumber());

         // Format entitlement account UI
         if (this._myVMwareOnlineSyncObjectsFormatter != null) {
            this._myVMwareOnlineSyncObjectsFormatter.formatEntitlementAccount(entitlementAccountUi, entitlementAccount);
         }
         entitlementAccountUis[i] = entitlementAccountUi;
      }

      return entitlementAccountUis;
   }

   /**
    * @return UI My VMware folder objects based on the specified entitlement account number and {@link RootFolder}.
    */
   private MyVMwareFolder[] buildUiEntitlementAccountFolders(
         String eaNumber,
         RootFolder rootFolder) {
      // With no root folder there is nothing to list, so not even a root entry is returned.
      if (rootFolder == null) {
         // Return an empty array if there are no entitlement account folders
         return new MyVMwareFolder[0];
      }

      int subFolderCount = 0;
      if (rootFolder.getSubFolders() != null) {
         subFolderCount = rootFolder.getSubFolders().length;
      }
      // The root folder is at index 0 and sub folder i is at index i + 1. For example, a root with
      // 3 sub folders gives an array of length 4, with sub folders at indices 1 to 3.
      MyVMwareFolder[] folderUis = new MyVMwareFolder[1 + subFolderCount];

      // Build the folder UI for the root folder
      MyVMwareFolder rootFolderUi = buildUiFolder(eaNumber, rootFolder);
      folderUis[0] = rootFolderUi;

      // Format the folder UI
      if (this._myVMwareOnlineSyncObjectsFormatter != null) {
         this._myVMwareOnlineSyncObjectsFormatter.formatFolder(rootFolderUi, rootFolder);
      }

      // Without sub folders the array has length 1 and holds only the root entry built above.
      if (rootFolder.getSubFolders() == null) {
         // Return an array containing only the root folder UI if there are no sub folders
         return folderUis;
      }

      // Build the folder UIs for the sub folders of the root folder
      for (int i = 0; i < rootFolder.getSubFolders().length; i++) {
         Folder folder = rootFolder.getSubFolders()[i];
         MyVMwareFolder folderUi = buildUiFolder(eaNumber, folder);

         // Format the folder UI
         if (this._myVMwareOnlineSyncObjectsFormatter != null) {
            this._myVMwareOnlineSyncObjectsFormatter.formatFolder(folderUi, folder);
         }
         // The offset of 1 skips the slot taken by the root folder.
         folderUis[i + 1] = folderUi;
      }
      return folderUis;
   }

   /**
    * @return UI My VMware folder object based on the specified entitlement account number and {@link Folder}.
    */
   private MyVMwareFolder buildUiFolder(String eaNumber, Folder folder) {
      MyVMwareFolder folderUi = new MyVMwareFolder();
      folderUi.setEaNumber(eaNumber);
      folderUi.setFolderId(folder.getFolderId());
      folderUi.setSubFolderCount(folder.getSubFolderCount());
      // Only the object passed as rootFolder is a RootFolder, so only index 0 is flagged as root.
      folderUi.setIsRootFolder((folder instanceof RootFolder));
      return folderUi;
   }

   /**
    * @return an object containing the My VMware Entitlement accounts of the current user and the My VMware authentication token used by the LS.
    */
   private MyVMwareOnlineSyncCredentialsResult buildCredentialsResult(
         MyVMwareEntitlementAccount[] entitlementAccounts,
         MyVMwareAuthenticationInfo myVMwareAuthenticationInfo) {
      MyVMwareOnlineSyncCredentialsResult credentialsResult = new MyVMwareOnlineSyncCredentialsResult();
      credentialsResult.entitlementAccounts = entitlementAccounts;
      credentialsResult.authenticationInfo = myVMwareAuthenticationInfo;
      return credentialsResult;
   }

   /**
    * @return an object containing the folders of the specified entitlement account and the My VMware authentication token used by the LS.
    */
   private MyVMwareOnlineSyncFoldersResult buildValidateMyVMwareFoldersResult(
         MyVMwareFolder[] folders,
         MyVMwareAuthenticationInfo myVMwareAuthenticationInfo) {
      MyVMwareOnlineSyncFoldersResult foldersResult = new MyVMwareOnlineSyncFoldersResult();
      foldersResult.folders = folders;
      foldersResult.authenticationInfo = myVMwareAuthenticationInfo;
      return foldersResult;
   }

   /**
    * @return an object containing the report generation task id and the My VMware authentication token used by the LS.
    */
   private MyVMwareOnlineSyncInitiateReportGenerationResult buildValidateInitiateReportGenerationResult(
         String reportGenerationTaskId,
         MyVMwareAuthenticationInfo myVMwareAuthenticationInfo) {
      MyVMwareOnlineSyncInitiateReportGenerationResult reportGenerationResult = new MyVMwareOnlineSyncInitiateReportGenerationResult();
      reportGenerationResult.reportGenerationTaskId = reportGenerationTaskId;
      reportGenerationResult.authenticationInfo = myVMwareAuthenticationInfo;
      return reportGenerationResult;
   }

   /**
    * @return an object containing the report generation status (true if the report is generated and false otherwise) and the My VMware authentication token used by the LS.
    */
   private MyVMwareOnlineSyncCheckReportGenerationStatusResult buildValidateCheckReportGenerationStatusResult(
         boolean isReportGenerated,
         MyVMwareAuthenticationInfo myVMwareAuthenticationInfo) {
      MyVMwareOnlineSyncCheckReportGenerationStatusResult reportGenerationResult = new MyVMwareOnlineSyncCheckReportGenerationStatusResult();
      reportGenerationResult.isReportGenerated = isReportGenerated;
      reportGenerationResult.authenticationInfo = myVMwareAuthenticationInfo;
      return reportGenerationResult;
   }

   /**
    * @return an object containing the preview sync result and the My VMware authentication token used by the LS.
    */
   private MyVMwareOnlineSyncPreviewResult buildValidateDownloadGeneratedReportResult(
         MyVMwareSyncPreviewResult syncPreviewResult,
         MyVMwareAuthenticationInfo myVMwareAuthenticationInfo) {
      MyVMwareOnlineSyncPreviewResult previewSyncResult = new MyVMwareOnlineSyncPreviewResult();
      previewSyncResult.syncPreviewResult = syncPreviewResult;
      previewSyncResult.authenticationInfo = myVMwareAuthenticationInfo;
      return previewSyncResult;
   }

}
