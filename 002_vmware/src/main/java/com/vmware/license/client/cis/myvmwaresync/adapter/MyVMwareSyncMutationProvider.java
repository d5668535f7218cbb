package com.vmware.license.client.cis.myvmwaresync.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vise.core.model.mutation.OperationResult;
import com.vmware.vise.core.model.mutation.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maps the UI scope to a license scope and forwards commit and preview to the editor; failures
 * come back inside the result instead of being thrown.
 */
public class MyVMwareSyncMutationProvider implements MutationProvider {
   private final Log _logger = LogFactory.getLog(MyVMwareSyncMutationProvider.class);

   private final MyVMwareSyncEditor _myVMwareSyncEditor;

   public MyVMwareSyncMutationProvider(MyVMwareSyncEditor myVMwareSyncEditor) {
      _myVMwareSyncEditor = myVMwareSyncEditor;
   }

   /**
    * Converts the {@link com.vmware.license.client.cis.ds.LicenseUiScope} of the commit spec into a {@link
    * com.vmware.license.client.cis.ls.LicenseScope} and calls the myVmwareSyncEditor to commit the sync.
    *
    * @param dummyUri valid but unused POJO URI
    * @param value    {@link com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec} to be applied
    */
   public OperationResult apply(URI dummyUri, MyVMwareSyncCommitSpec value) {
      try {
         // A null value or scope failure throws inside the try, so it also ends as a failed
         // result.
         final LicenseScope licenseScope = LicenseScopeUtil.getLicenseScopeByUiScope (value.scope);
         _myVMwareSyncEditor.commitSyncFromMyVMware(value, licenseScope);
         // The success result carries back the dummy URI it was given.
         return MutationUtil.createOperationResult(dummyUri);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createOperationResult(e);
      }
   }

   /**
    * Converts the {@link com.vmware.license.client.cis.ds.LicenseUiScope} of the preview spec into a {@link
    * com.vmware.license.client.cis.ls.LicenseScope} and calls the myVmwareSyncEditor to preview the sync.
    *
    * @param previewSpec Initial user input
    */
   public ValidationResult validate(MyVMwareSyncPreviewSpec previewSpec) {
      // Preview runs through validate; per the editor contract it fetches from MyVMware without
      // updating the backend datastore.
      try {
         final LicenseScope licenseScope = LicenseScopeUtil.getLicenseScopeByUiScope(previewSpec.scope);
         MyVMwareSyncPreviewResult result =
            _myVMwareSyncEditor.previewSyncFromMyVMware(previewSpec, licenseScope);
         return MutationUtil.createValidationResult(result);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createValidationResult(e);
      }
   }

   private void logError(Throwable t) {
      // Only logs when error level is on; the result is returned either way.
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute license mutation operation: ", t);
      }
   }
}
