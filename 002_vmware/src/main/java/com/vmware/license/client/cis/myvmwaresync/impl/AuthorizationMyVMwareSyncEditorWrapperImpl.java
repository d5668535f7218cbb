/*
 * Guards every editor operation with a licensing admin privilege check before handing it to the
 * wrapped editor, which does the actual preview, commit or info lookup. Each of the three public
 * methods first calls validateLicensingPrivilegeGranted with the caller's scope and delegates only
 * if that returns normally, so a caller without the privilege never reaches the wrapped editor.
 * The wrapper keeps no state beyond the two collaborators given to its constructor.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncException;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper around an {@link MyVMwareSyncEditor} implementation that performs validation
 * before delegating the call to the wrapped object.
 */
public class AuthorizationMyVMwareSyncEditorWrapperImpl implements MyVMwareSyncEditor {

   /**
    * Wrapped {@link MyVMwareSyncEditor} object
    */
   private final MyVMwareSyncEditor _myVMwareSyncEditor;
   
   /**
    * Answers whether the licensing admin privilege is held for a given scope, and is consulted
    * again on every call.
    */
   private final AuthorizationManager _authorizationManager;
   
   private final Log _logger = LogFactory.getLog(AuthorizationMyVMwareSyncEditorWrapperImpl.class);

   /**
    * Creates a new {@link AuthorizationMyVMwareSyncEditorWrapperImpl} wrapping the given
    * {@link MyVMwareSyncEditor} object.
    * 
    * @param myVMwareSyncEditor
    *           The object that we are wrapping.
    * @param authorizationManager
    *           An AuthorizationManager instance used for authorization.
    */
   public AuthorizationMyVMwareSyncEditorWrapperImpl(MyVMwareSyncEditor myVMwareSyncEditor,
                     AuthorizationManager authorizationManager) {
      _myVMwareSyncEditor = myVMwareSyncEditor;
      _authorizationManager = authorizationManager;
   }


   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(
            MyVMwareSyncPreviewSpec syncPreviewSpec,
            LicenseScope scope) {
      // The check runs before delegation, so the uploaded file is never parsed for a caller who
      // lacks the privilege.
      validateLicensingPrivilegeGranted(scope);
      MyVMwareSyncPreviewResult result = _myVMwareSyncEditor.previewSyncFromMyVMware(syncPreviewSpec, scope);
      return result;
   }

   @Override
   public void commitSyncFromMyVMware(MyVMwareSyncCommitSpec syncCommitSpec, LicenseScope scope) {
      validateLicensingPrivilegeGranted(scope);
      _myVMwareSyncEditor.commitSyncFromMyVMware(syncCommitSpec, scope);
   }


   @Override
   public MyVMwareSyncInfo getSyncInfo(LicenseScope scope) throws MyVMwareSyncException {
      validateLicensingPrivilegeGranted(scope);
      return _myVMwareSyncEditor.getSyncInfo(scope);
   }

   /**
    * Validates that the licensing privilege is granted to the current user
    * 
    */
   private void validateLicensingPrivilegeGranted(LicenseScope scope) {
      // A null scope fails here with the NullPointerException that Validate.notNull throws, before
      // the authorization manager is consulted.
      Validate.notNull(scope);
      boolean licensingPrivilegeGranted = false;

      // The flag stays false for any failure to query the privilege, not just a denial, so lookup
      // errors are logged and then reported to the caller as a missing privilege.
      try {
         licensingPrivilegeGranted = _authorizationManager.isLicensingAdminPrivilegeGranted(scope);
      } catch (final Exception e) {
         _logger.warn(
                  "Unable to retrieve licensing privileges information. Assuming access is not granted.",
                  e);
      }

      if (!licensingPrivilegeGranted) {
         // MyVMwareSyncException is thrown here without a throws clause, so it is unchecked and
         // propagates out of all three public methods unchanged.
         throw new MyVMwareSyncException(ManagementUtil.getLocalizedString("error.lsPrivilegeNotGranted"));
      }
   }


}
