/*
 * Carries out My VMware sync through the older license service API. Preview parses the uploaded
 * file into a license report and asks the service for a preview. Commit applies license updates
 * and license additions as two separate service calls. The service handle comes from the
 * superclass for each scope. The service's preview is turned into the UI result by the
 * superclass's buildUiSyncPreviewResult, which this class does not override. Service faults and
 * file parse errors are rethrown as MyVMwareSyncException.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncException;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.myvmwaresync.util.MyVMwareSyncUtil;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;
import com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.vmodl.MethodFault;

import java.io.IOException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of {@link MyVMwareSyncEditor}, which will perform sync with My VMware through
 * LS API with vmodl version version1 or version2.
 */
public class MyVMwareSyncEditor65Impl extends MyVMwareSyncEditorImpl {
   
   private final Log _logger = LogFactory.getLog(MyVMwareSyncEditorImpl.class);
   
   public MyVMwareSyncEditor65Impl(LicenseClientProvider licenseClientProvider) {
      super(licenseClientProvider);
   }
   
   /**
    * Generates the My VMware sync preview result by calling LS previewMyVMwareSync API
    * @param syncPreviewSpec The content of My VMware file.
    * @param scope The UI scope needed to retrieve the SMS.
    */
   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec syncPreviewSpec,
                              LicenseScope scope) {
      // All three checks run before any parsing or service access, so a missing spec, scope or
      // file content fails without contacting the license service.
      Validate.notNull(syncPreviewSpec);
      Validate.notNull(scope);
      Validate.notNull(syncPreviewSpec.myVMwareFileContent);

      MyVMwareLicenseReport myVMwareLicenseReport;
      try {
         // An unreadable file surfaces as an IOException and is wrapped here, so callers see one
         // exception type for both parse failures and service failures.
         myVMwareLicenseReport = MyVMwareUtil
                  .buildMyVMwareLicenseReport(syncPreviewSpec.myVMwareFileContent);
      } catch (IOException e) {
         throw new MyVMwareSyncException(e);
      }

      SystemManagementService sms = getSystemManagementService(scope);

      try {
         com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult serviceSyncPreviewResult = sms
                  .previewMyVMwareSync(myVMwareLicenseReport);
         MyVMwareSyncPreviewResult uiSyncPreviewResult = buildUiSyncPreviewResult(serviceSyncPreviewResult,scope);
         return uiSyncPreviewResult;
      } catch (MethodFault fault) {
         throw new MyVMwareSyncException(fault);
      }
   }
   
   /**
    * Performes the sync with My VMware.
    * @param syncCommitSpec The {@link MyVMwareSyncCommitSpec} with the data
    * provided for the sync operation.
    * @param scope The UI scope needed to retrieve the SMS.
    */
   @Override
   public void commitSyncFromMyVMware(MyVMwareSyncCommitSpec syncCommitSpec, LicenseScope scope) {

      Validate.notNull(syncCommitSpec);
      Validate.notNull(scope);

      SystemManagementService sms = getSystemManagementService(scope);
      // Records whether the update call succeeded, so that a later failure to add licenses can be
      // logged as a partial sync.
      boolean licensesUpdated=false;
      // ArrayUtils.isEmpty is true for both null and zero-length arrays, so either kind skips the
      // update call entirely.
      if (!ArrayUtils.isEmpty(syncCommitSpec.myVMwareLicenseUpdateSpecs)) {
         LicenseUpdateSpec[] licenseUpdateSpecs = MyVMwareSyncUtil
                  .buildServiceLicenseUpdateSpecs(syncCommitSpec.myVMwareLicenseUpdateSpecs);
         try {
            // Updates are sent first; if they fault, the exception is thrown before any license is
            // added.
            sms.updateLicenses(licenseUpdateSpecs);
            licensesUpdated = true;
         } catch (MethodFault fault) {
            throw new MyVMwareSyncException(fault);
         }
      }

      if (!ArrayUtils.isEmpty(syncCommitSpec.myVMwareLicenseCreateSpecs)) {
         LicenseAddSpec[] licenseAddSpecs = MyVMwareSyncUtil
                  .buildServiceLicenseAddSpecs(syncCommitSpec.myVMwareLicenseCreateSpecs);
         try {
            // The two calls do not form one transaction. With two update specs and three create
            // specs, updateLicenses runs with two entries; if addLicenses then faults, those two
            // updates stay applied and only the warning records it.
            sms.addLicenses(licenseAddSpecs);
         } catch (MethodFault fault) {
            if (licensesUpdated) {
               _logger.warn("Incomplete sync performed. Some licenses My VMware metadata was updated, but other licenses were not added to the inventory.");
            }
            throw new MyVMwareSyncException(fault);
         }
      }
   }

   @Override
   public MyVMwareSyncInfo getSyncInfo(LicenseScope scope) throws MyVMwareSyncException {
      // For these service versions no sync info is queried, and null is returned.
      return null;
   }




}
