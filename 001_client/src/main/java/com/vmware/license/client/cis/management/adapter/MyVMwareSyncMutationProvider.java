/*
 * Commits or previews a license sync from My VMware through MyVMwareSyncEditor, first mapping each
 * spec's UI scope to a LicenseScope with LicenseScopeUtil. Failures of any kind are logged and
 * returned as error results rather than thrown.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.MyVMwareSyncEditor;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vise.core.model.OperationResult;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MyVMwareSyncMutationProvider implements MutationProvider {
  private final Log _logger = LogFactory.getLog(MyVMwareSyncMutationProvider.class);

  private final MyVMwareSyncEditor _myVMwareSyncEditor;

  public MyVMwareSyncMutationProvider(MyVMwareSyncEditor myVMwareSyncEditor) {
    this._myVMwareSyncEditor = myVMwareSyncEditor;
  }

  /**
   * The commit reports objectUri back as the success result; a scope mapping failure is caught
   * like a commit failure, and the editor is then never called.
   */
  public OperationResult apply(URI objectUri, MyVMwareSyncCommitSpec commitSpec) {
    OperationResult result = null;
    try {
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(commitSpec.scope);
      this._myVMwareSyncEditor.commitSyncFromMyVMware(commitSpec, scope);
      result = MutationUtil.createOperationResult(objectUri);
    } catch (Throwable t) {
      logError(t);
      result = MutationUtil.createOperationResult(t);
    }
    return result;
  }

  /**
   * The editor's preview object becomes the result value; on failure the throwable itself is
   * wrapped.
   */
  public ValidationResult validate(MyVMwareSyncPreviewSpec previewSpec) {
    ValidationResult result = null;
    try {
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(previewSpec.scope);
      result = MutationUtil.createValidationResult(
        this._myVMwareSyncEditor.previewSyncFromMyVMware(previewSpec, scope));
    } catch (Throwable t) {
      logError(t);
      result = MutationUtil.createValidationResult(t);
    }
    return result;
  }

  /**
   * Uses the same message text as the license mutation provider, so log lines from both look
   * alike.
   */
  private void logError(Throwable e) {
    if (this._logger.isErrorEnabled()) {
      this._logger.error("Unable to execute license mutation operation: ", e);
    }
  }
}
