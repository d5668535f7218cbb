/*
 * Wraps another MyVMwareOnlineSyncEditor and forwards every call to it, returning its result
 * unchanged. Only previewOnlineSync adds a gate: it null-checks the spec, converts the spec's UI
 * scope to a LicenseScope, and asks the AuthorizationManager whether the licensing admin privilege
 * is granted for that scope. If the answer is no, or the query itself fails, a
 * MyVMwareOnlineSyncException with a localized message is thrown and the wrapped editor is never
 * called. The wrapper's only state is the two collaborators fixed at construction.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncException;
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
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.util.ValidationUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Privilege enforcement aware wrapper for OnlineSync editor service
 */
public class AuthorizationMyVMwareOnlineSyncEditorWrapperImpl implements MyVMwareOnlineSyncEditor {

   /**
    * The editor that does the real work; every public method's result comes from it.
    */
   private final MyVMwareOnlineSyncEditor _myVMwareOnlineSyncEditor;

   /**
    * Used only by validateLicensingPrivilegeGranted, so it affects previewOnlineSync alone.
    */
   private final AuthorizationManager _authorizationManager;

   private final Log _logger = LogFactory.getLog(AuthorizationMyVMwareOnlineSyncEditorWrapperImpl.class);

   public AuthorizationMyVMwareOnlineSyncEditorWrapperImpl(
         MyVMwareOnlineSyncEditor myVMwareOnlineSyncEditor,
         AuthorizationManager authorizationManager) {
      _myVMwareOnlineSyncEditor = myVMwareOnlineSyncEditor;
      _authorizationManager = authorizationManager;
   }

   /**
    * Passes the spec straight to the wrapped editor with no privilege check; its exceptions
    * propagate unchanged.
    */
   @Override
   public MyVMwareOnlineSyncCredentialsResult getUserEntitlementAccounts(
         MyVMwareOnlineSyncCredentialsSpec credentialsSpec)
         throws MyVMwareOnlineSyncException {
      // TODO: validations

      MyVMwareOnlineSyncCredentialsResult result = _myVMwareOnlineSyncEditor
            .getUserEntitlementAccounts(credentialsSpec);

      return result;
   }
   
   /**
    * Same plain delegation as getUserEntitlementAccounts.
    */
   @Override
   public MyVMwareOnlineSyncFoldersResult getEntitlementAccountFolders(
         MyVMwareOnlineSyncFoldersSpec foldersSpec)
         throws MyVMwareOnlineSyncException {
      // TODO: validations
      
      MyVMwareOnlineSyncFoldersResult result = _myVMwareOnlineSyncEditor
            .getEntitlementAccountFolders(foldersSpec);
      
      return result;
   }
   
   /**
    * Same plain delegation; no scope or privilege is examined.
    */
   @Override
   public MyVMwareOnlineSyncInitiateReportGenerationResult initiateReportGeneration(
         MyVMwareOnlineSyncInitiateReportGenerationSpec initiateReportGenerationSpec)
         throws MyVMwareOnlineSyncException {
      // TODO: validations

      MyVMwareOnlineSyncInitiateReportGenerationResult result = _myVMwareOnlineSyncEditor
            .initiateReportGeneration(initiateReportGenerationSpec);

      return result;
   }
   
   /**
    * Same plain delegation as the other report call.
    */
   @Override
   public MyVMwareOnlineSyncCheckReportGenerationStatusResult checkReportGenerationStatus (
         MyVMwareOnlineSyncCheckReportGenerationStatusSpec checkReportStatusSpec)
         throws MyVMwareOnlineSyncException {
      // TODO: validations

      MyVMwareOnlineSyncCheckReportGenerationStatusResult result = _myVMwareOnlineSyncEditor
            .checkReportGenerationStatus(checkReportStatusSpec);

      return result;
   }
   
   @Override
   public MyVMwareOnlineSyncPreviewResult previewOnlineSync(
         MyVMwareOnlineSyncPreviewSpec onlineSyncPreviewSpec)
         throws MyVMwareOnlineSyncException {
      // Must come first, because the next step dereferences the spec's scope field.
      ValidationUtil.paramsNotNull(onlineSyncPreviewSpec);

      // The authorization manager works on LicenseScope, not the UI scope carried by the spec.
      LicenseScope scope = LicenseScopeUtil
            .getLicenseScopeByUiScope(onlineSyncPreviewSpec.scope);

      // The check runs before delegation, so a caller without the privilege never reaches the
      // wrapped editor.
      validateLicensingPrivilegeGranted(scope);

      MyVMwareOnlineSyncPreviewResult result = _myVMwareOnlineSyncEditor
            .previewOnlineSync(onlineSyncPreviewSpec);

      return result;
   }
   
   private void validateLicensingPrivilegeGranted(LicenseScope scope)
         throws MyVMwareOnlineSyncException {
      // Rejects a null scope before the authorization manager is queried.
      ValidationUtil.paramsNotNull(scope);

      // Starts false so that any failure below leaves access denied.
      boolean licensingPrivilegeGranted = false;

      try {
         licensingPrivilegeGranted = _authorizationManager
               .isLicensingAdminPrivilegeGranted(scope);
      } catch (Exception e) {
         // The exception is logged and swallowed, not rethrown. The flag therefore stays false,
         // and the caller receives the privilege-not-granted exception rather than the original
         // error. For example, if the authorization service is unreachable, preview reports
         // missing privileges.
         _logger
               .warn(
                     "Unable to retrieve licensing privileges information. "
                           + "Assuming access is not granted.",
                     e);
      }

      if (!licensingPrivilegeGranted) {
         // The message is looked up by key, so the text shown depends on the localized resources.
         throw new MyVMwareOnlineSyncException(
               ManagementUtil.getLocalizedString("error.lsPrivilegeNotGranted"));
      }
   }
}
