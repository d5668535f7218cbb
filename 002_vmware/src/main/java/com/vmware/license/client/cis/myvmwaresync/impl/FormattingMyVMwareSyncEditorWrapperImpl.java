/*
 * Post-processes preview results from a wrapped editor: the preview call is delegated, and then
 * the license arrays in its result are passed to a ManagementObjectsFormatter before the result is
 * returned. Commit and sync info calls are forwarded untouched, so only previewSyncFromMyVMware is
 * affected. The returned object is the same instance the wrapped editor produced.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncException;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;

/**
 * Wrapper implementation of MyVMareSyncEditor that formats the returned instances of
 * {@link MyVMwareSyncPreviewResult}.
 */
public class FormattingMyVMwareSyncEditorWrapperImpl implements MyVMwareSyncEditor {

   private final MyVMwareSyncEditor _myVMwareSyncEditor;

   private final ManagementObjectsFormatter _managementObjectsFormatter;

   public FormattingMyVMwareSyncEditorWrapperImpl(MyVMwareSyncEditor myVMwareSyncEditor,
            ManagementObjectsFormatter managementObjectsFormatter) {
      _myVMwareSyncEditor = myVMwareSyncEditor;
      _managementObjectsFormatter = managementObjectsFormatter;
   }


   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec syncPreviewSpec,
            LicenseScope scope) {

      MyVMwareSyncPreviewResult syncPreviewResult = _myVMwareSyncEditor
               .previewSyncFromMyVMware(syncPreviewSpec, scope);

      // formatSyncPreviewResult returns nothing, so any formatting reaches the caller only through
      // the arrays held by this same result object.
      formatSyncPreviewResult(syncPreviewResult);

      return syncPreviewResult;
   }

   @Override
   public void commitSyncFromMyVMware(MyVMwareSyncCommitSpec syncCommitSpec, LicenseScope scope) {
      _myVMwareSyncEditor.commitSyncFromMyVMware(syncCommitSpec, scope);
   }

   @Override
   public MyVMwareSyncInfo getSyncInfo(LicenseScope scope) throws MyVMwareSyncException {
      return _myVMwareSyncEditor.getSyncInfo(scope);
   }

   private void formatSyncPreviewResult(MyVMwareSyncPreviewResult syncPreviewResult) {

      // A null result from the wrapped editor is passed back as null without any formatting.
      if (syncPreviewResult == null) {
         return;
      }

      // Only the three license arrays are formatted, each with the same false argument; the two
      // InactiveLicensesReport fields and the format flag are returned as the wrapped editor set
      // them.
      _managementObjectsFormatter.formatLicenses(syncPreviewResult.licensesForMyVMwareInfoUpdate,
               false);
      _managementObjectsFormatter.formatLicenses(syncPreviewResult.licensesForAdd, false);
      _managementObjectsFormatter.formatLicenses(syncPreviewResult.licensesForRemoval, false);
   }

}
