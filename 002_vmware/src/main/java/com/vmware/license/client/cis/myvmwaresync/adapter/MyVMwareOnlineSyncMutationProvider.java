/*
 * Exposes five overloaded validate methods, one per sync spec type, and each one forwards its spec
 * to the injected MyVMwareOnlineSyncEditor and wraps the result with
 * MutationUtil.createValidationResult. The overload is chosen by the spec's static type, so
 * credentials, folders, report initiation, status check and preview requests each reach the
 * matching editor call. Any exception from the call or the wrapping is logged and turned into a
 * ValidationResult whose error field holds the converted exception. Callers therefore get a result
 * instead of a thrown exception. The editor is the only shared state and is fixed at construction.
 */
package com.vmware.license.client.cis.myvmwaresync.adapter;

import com.vmware.license.client.cis.myvmwaresync.MyVMwareOnlineSyncEditor;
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
import com.vmware.license.client.cis.myvmwaresync.util.MyVMwareApiExceptionUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mutation provider for myVMware sync related operations.
 */
public class MyVMwareOnlineSyncMutationProvider implements MutationProvider {

   /**
    * Used only by logError.
    */
   private final Log _logger = LogFactory.getLog(MyVMwareOnlineSyncMutationProvider.class);

   /**
    * Performs the actual server calls; it is set once and shared by every validate overload.
    */
   private final MyVMwareOnlineSyncEditor _myVMwareOnlineSyncEditor;

   /**
    * The editor is stored without a null check; with a null editor, each validate call throws
    * NullPointerException, and the catch turns that into an error result.
    */
   public MyVMwareOnlineSyncMutationProvider(MyVMwareOnlineSyncEditor myVMwareOnlineSyncEditor) {
      _myVMwareOnlineSyncEditor = myVMwareOnlineSyncEditor;
   }

   @SuppressWarnings({
      "unused", "deprecation"
   })
   public ValidationResult validate(MyVMwareOnlineSyncCredentialsSpec spec) {
      // The catch takes both the checked MyVMwareOnlineSyncException and any runtime exception
      // from the editor or from the result wrapping.
      try {
         MyVMwareOnlineSyncCredentialsResult result = _myVMwareOnlineSyncEditor
            .getUserEntitlementAccounts(spec);
         return MutationUtil.createValidationResult(result);
      } catch (Exception ex) {
         // The original throwable is logged before it is converted for the caller.
         logError(ex);
         return createExceptionValidationResult(ex);
      }
   }

   @SuppressWarnings({
      "unused", "deprecation"
   })
   public ValidationResult validate(MyVMwareOnlineSyncFoldersSpec spec) {
      // Asks for the folders of the account named by spec.eaNumber, with the same log-and-convert
      // handling on failure.
      try {
         MyVMwareOnlineSyncFoldersResult result = _myVMwareOnlineSyncEditor
            .getEntitlementAccountFolders(spec);
         return MutationUtil.createValidationResult(result);
      } catch (Exception ex) {
         logError(ex);
         return createExceptionValidationResult(ex);
      }
   }

   @SuppressWarnings({
      "unused", "deprecation"
   })
   public ValidationResult validate(MyVMwareOnlineSyncInitiateReportGenerationSpec spec) {
      // The returned reportGenerationTaskId is the input that the status-check and preview specs
      // expect.
      try {
         MyVMwareOnlineSyncInitiateReportGenerationResult result = _myVMwareOnlineSyncEditor
            .initiateReportGeneration(spec);
         return MutationUtil.createValidationResult(result);
      } catch (Exception ex) {
         logError(ex);
         return createExceptionValidationResult(ex);
      }
   }

   @SuppressWarnings({
      "unused", "deprecation"
   })
   public ValidationResult validate(MyVMwareOnlineSyncCheckReportGenerationStatusSpec spec) {
      // The result's isReportGenerated flag tells the caller whether the report is ready yet.
      try {
         MyVMwareOnlineSyncCheckReportGenerationStatusResult result = _myVMwareOnlineSyncEditor
            .checkReportGenerationStatus(spec);
         return MutationUtil.createValidationResult(result);
      } catch (Exception ex) {
         logError(ex);
         return createExceptionValidationResult(ex);
      }
   }

   @SuppressWarnings({
      "unused", "deprecation"
   })
   public ValidationResult validate(MyVMwareOnlineSyncPreviewSpec spec) {
      // Uses the task id and the scope carried by the spec.
      try {
         MyVMwareOnlineSyncPreviewResult result = _myVMwareOnlineSyncEditor
            .previewOnlineSync(spec);
         return MutationUtil.createValidationResult(result);
      } catch (Exception ex) {
         logError(ex);
         return createExceptionValidationResult(ex);
      }
   }

   /**
    * Builds a result that has only its error field set, filled with whatever
    * MyVMwareApiExceptionUtil.convertToLocalizedException returns for the throwable.
    */
   private ValidationResult createExceptionValidationResult(Throwable e) {
      Exception exceptionToReturn = MyVMwareApiExceptionUtil.convertToLocalizedException(e);
      ValidationResult result = new ValidationResult();
      result.error = exceptionToReturn;
      return result;
   }

   /**
    * Logs the throwable with its stack trace at error level; the isErrorEnabled check skips the
    * call when error logging is off.
    */
   private void logError(Throwable t) {
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute My VMware online sync mutation operation: ",
            t);
      }
   }
}
