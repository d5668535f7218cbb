/*
 * Decorates a MyVMwareSyncEditor so that sync previews come back formatted.
 * previewSyncFromMyVMware calls the delegate, passes the result's two license arrays to
 * ManagementObjectsFormatter with the flag false, and returns the same result object.
 * commitSyncFromMyVMware forwards to the delegate unchanged.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.MyVMwareSyncEditor;
import com.vmware.license.client.cis.management.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncPreviewSpec;

/**
 * {@link MyVMwareSyncEditor} decorator which formats {@link MyVMwareSyncPreviewResult}
 * produced by the delegate.
 */
public class FormattingMyVMwareSyncEditorWrapperImpl implements MyVMwareSyncEditor {

   /**
    * Both collaborators are supplied at construction and never replaced.
    */
   private final MyVMwareSyncEditor _myVMwareSyncEditor;
   private final ManagementObjectsFormatter _managementObjectsFormatter;

   public FormattingMyVMwareSyncEditorWrapperImpl(
      MyVMwareSyncEditor myVMwareSyncEditor, ManagementObjectsFormatter managementObjectsFormatter) {
      _myVMwareSyncEditor = myVMwareSyncEditor;
      _managementObjectsFormatter = managementObjectsFormatter;
   }

   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec spec,
      LicenseScope scope) {
      MyVMwareSyncPreviewResult result = _myVMwareSyncEditor.previewSyncFromMyVMware(spec, scope);
      formatSyncPreviewResult(result);
      return result;
   }

   @Override
   public void commitSyncFromMyVMware(MyVMwareSyncCommitSpec spec, LicenseScope scope) {
      _myVMwareSyncEditor.commitSyncFromMyVMware(spec, scope);
   }

   /**
    * A null result from the delegate is returned as null without calling the formatter. Only
    * licensesForMyVMwareInfoUpdate and licensesForAdd are formatted; the result's other fields
    * stay as the delegate set them.
    */
   private void formatSyncPreviewResult(MyVMwareSyncPreviewResult result) {
      if (result == null) {
         return;
      }
      _managementObjectsFormatter.formatLicenses(result.licensesForMyVMwareInfoUpdate, false);
      _managementObjectsFormatter.formatLicenses(result.licensesForAdd, false);
   }

}
