/*
 * Exposes the My VMware online sync steps as validate overloads, each making one
 * MyVMwareOnlineSyncEditor call: fetching entitlement accounts for credentials, listing account
 * folders, starting and checking report generation, and previewing the sync. A successful return
 * value is wrapped with MutationUtil, while any Throwable is logged and routed through
 * createExceptionValidationResult. No state is kept between calls beyond the editor reference, so
 * each step stands alone.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.MyVMwareOnlineSyncEditor;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncCheckReportGenerationStatusSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncCredentialsSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncFoldersSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncInitiateReportGenerationSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareOnlineSyncPreviewSpec;
import com.vmware.license.client.cis.management.util.MyVMwareApiExceptionUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Calls {@link MyVMwareOnlineSyncEditor} to handle requests
 * for online sync from My VMware.
 * <p>
 * If a step fails, the methods return the exception converted to a localized
 * {@link Exception}, which is set to the {@link ValidationResult} error field.
 */
public class MyVMwareOnlineSyncMutationProvider implements MutationProvider {
   private final Log _logger = LogFactory.getLog(MyVMwareOnlineSyncMutationProvider.class);
   private final MyVMwareOnlineSyncEditor _myVMwareOnlineSyncEditor;

   public MyVMwareOnlineSyncMutationProvider(MyVMwareOnlineSyncEditor myVMwareOnlineSyncEditor) {
      _myVMwareOnlineSyncEditor = myVMwareOnlineSyncEditor;
   }

   public ValidationResult validate(MyVMwareOnlineSyncCredentialsSpec myVMwareOnlineSyncCredentialsSpec) {
      try {
         return MutationUtil.createValidationResult(
            _myVMwareOnlineSyncEditor.getUserEntitlementAccounts(myVMwareOnlineSyncCredentialsSpec));
      } catch (Throwable e) {
         // Logging happens before conversion, so the original throwable, not the localized one,
         // reaches the log.
         logError(e);
         return createExceptionValidationResult(e);
      }
   }

   public ValidationResult validate(MyVMwareOnlineSyncFoldersSpec myVMwareOnlineSyncFoldersSpec) {
      try {
         return MutationUtil.createValidationResult(
            _myVMwareOnlineSyncEditor.getEntitlementAccountFolders(myVMwareOnlineSyncFoldersSpec));
      } catch (Throwable e) {
         logError(e);
         return createExceptionValidationResult(e);
      }
   }

   public ValidationResult validate(MyVMwareOnlineSyncInitiateReportGenerationSpec
         initiateReportGenerationSpec) {
      try {
         // Only the request identifier string comes back from the editor, and it is wrapped
         // unchanged as the result value.
         String requestId =
            _myVMwareOnlineSyncEditor.initiateReportGeneration(initiateReportGenerationSpec);
         return MutationUtil.createValidationResult(requestId);
      } catch (Throwable e) {
         logError(e);
         return createExceptionValidationResult(e);
      }
   }

   public ValidationResult validate(MyVMwareOnlineSyncCheckReportGenerationStatusSpec
         checkReportGenerationStatusSpec) {
      try {
         return MutationUtil.createValidationResult(
            _myVMwareOnlineSyncEditor.checkReportGenerationStatus(checkReportGenerationStatusSpec));
      } catch (Throwable e) {
         logError(e);
         return createExceptionValidationResult(e);
      }
   }

   public ValidationResult validate(MyVMwareOnlineSyncPreviewSpec myVMwareOnlineSyncPreviewSpec) {
      try {
         return MutationUtil.createValidationResult(
            _myVMwareOnlineSyncEditor.previewOnlineSync(myVMwareOnlineSyncPreviewSpec));
      } catch (Throwable e) {
         logError(e);
         return createExceptionValidationResult(e);
      }
   }

   /**
    * Rather than handing the throwable to MutationUtil as the other providers do, failures here
    * are converted by MyVMwareApiExceptionUtil and set as the error of a fresh ValidationResult
    * that carries no result value.
    */
   private ValidationResult createExceptionValidationResult(Throwable e) {
      Exception localizedException = MyVMwareApiExceptionUtil.convertToLocalizedException(e);
      ValidationResult result = new ValidationResult();
      result.error = localizedException;
      return result;
   }

   /**
    * Logs the full throwable at error level only when that level is enabled; the caller returns an
    * error result either way.
    */
   private void logError(Throwable e) {
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute My VMware online sync mutation operation: ", e);
      }
   }
}
