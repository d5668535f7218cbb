/*
 * Carries out My VMware sync through the newer license service API, which
 * LsVersionBasedMyVMwareSyncEditorImpl selects for any vmodl version other than version1 and
 * version2. Preview parses the uploaded file into a license report, asks the service for a preview
 * and converts it. It then replaces the removal list with the service's inactive unassigned
 * licenses, with their usage set to zero. Commit sends the whole commit spec as one
 * MyVMwareSyncSpec in a single service call, and sync info is read back from the service. Failures
 * are rethrown as MyVMwareSyncException.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncException;
import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareSyncInfo;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.myvmwaresync.util.MyVMwareSyncUtil;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.vim.binding.cis.license.fault.MyVMwareSyncFault;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.cis.license.management.MyVMwareSyncSpec;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.vmodl.MethodFault;

import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Obtains the service handle and the base preview conversion from its superclass. It differs from
 * MyVMwareSyncEditor65Impl in how commits are sent, how the removal list is produced and in
 * supporting sync info.
 */
public class MyVMwareSyncEditor67Impl extends MyVMwareSyncEditorImpl {

   private final Log _logger = LogFactory.getLog(MyVMwareSyncEditor67Impl.class);


   public MyVMwareSyncEditor67Impl(LicenseClientProvider licenseClientProvider) {
      super(licenseClientProvider);
   }

   /**
    * Generates the My VMware sync preview report by calling LS previewMyVMwareSync API
    * @param syncPreviewSpec The content of My VMware file.
    * @param scope The UI scope needed to retrieve the SMS.
    */
   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec syncPreviewSpec,
                              LicenseScope scope) {
      Validate.notNull(syncPreviewSpec);
      Validate.notNull(scope);
      // File content is required before parsing, and an IOException from parsing is wrapped the
      // same way as service faults.
      Validate.notNull(syncPreviewSpec.myVMwareFileContent);

      MyVMwareLicenseReport myVMwareLicenseReport;
      try {
         myVMwareLicenseReport = MyVMwareUtil
                  .buildMyVMwareLicenseReport(syncPreviewSpec.myVMwareFileContent);
      } catch (IOException e) {
         throw new MyVMwareSyncException(e);
      }

      SystemManagementService sms = getSystemManagementService(scope);

      try {
         com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult serviceSyncPreviewResult = sms
                  .previewMyVMwareSync(myVMwareLicenseReport);
          // This calls this class's override of buildUiSyncPreviewResult, so the removal list is
          // rebuilt and its usage zeroed before the result is returned.
          return buildUiSyncPreviewResult(serviceSyncPreviewResult,scope);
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

      SystemManagementService systemManagementService = getSystemManagementService(scope);

      // The entire commit spec, whatever arrays it holds, is converted in one step and sent in one
      // performMyVMwareSync call, unlike the separate update and add calls in
      // MyVMwareSyncEditor65Impl.
      MyVMwareSyncSpec syncSpec = MyVMwareSyncUtil.buildServiceMyVMwareSyncSpec(syncCommitSpec);

      _logger.info("Attempting to perform sync with My VMware...");
      try {
         systemManagementService.performMyVMwareSync(syncSpec);
      } catch (MyVMwareSyncFault myVMwareSyncFault) {
         _logger.warn(myVMwareSyncFault.getLocalizedMessage(), myVMwareSyncFault);
         throw new MyVMwareSyncException(myVMwareSyncFault);
      }
   }

   /**
    * Retrieves the last My VMware sync info through the LS API
    * @param scope The UI scope needed to retrieve the SMS.
    */
   @Override
   public MyVMwareSyncInfo getSyncInfo(LicenseScope scope) throws MyVMwareSyncException {

      // The service lookup sits inside the try, so a failure to obtain the service, a query
      // failure and a conversion error all become MyVMwareSyncException. The scope is not
      // null-checked before the lookup.
      try {

         final SystemManagementService systemManagementService = getSystemManagementService(scope);
         final com.vmware.vim.binding.cis.license.management.MyVMwareSyncInfo myVMwareSyncInfo = systemManagementService.queryLastMyVMwareSyncInfo();

         final MyVMwareSyncInfo uiMyVMwareSyncInfo = MyVMwareSyncUtil.buildUiMyVMwareSyncInfo(myVMwareSyncInfo);

         return uiMyVMwareSyncInfo;

      } catch (final Exception e) {
         throw new MyVMwareSyncException(e);
      }
   }

   /**
    * Additionally sets the usage of the inactive unassigned licenses to 0.
    */
   @Override
   protected MyVMwareSyncPreviewResult buildUiSyncPreviewResult(
            com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult serviceSyncPreviewResult,
            LicenseScope scope) {
      // Whatever licensesForRemoval the superclass set is overwritten below, so the service's
      // inactive unassigned licenses are the only removal candidates in the returned result.
      MyVMwareSyncPreviewResult uiSyncPreviewResult = super.buildUiSyncPreviewResult(serviceSyncPreviewResult,
               scope);
      
      License[] licensesForRemoval = LicenseUtil.createLicenses(
               serviceSyncPreviewResult.getInactiveUnassignedLicenses(), scope);
      // Usage is zeroed before the array is stored, so the UI shows these licenses with no usage.
      setLicensesUsageTo0(licensesForRemoval);
      uiSyncPreviewResult.licensesForRemoval = licensesForRemoval;
      
      return uiSyncPreviewResult;
   }

   /**
    * Sets the usage for all cost units of all product restrictions for all licenses to 0.
    * 
    * @param licenses
    *           {@link License}s
    */
   private void setLicensesUsageTo0(License[] licenses) {
      // The licenses array, each license's product restrictions and each product's cost units must
      // all be non-null, since the for-each loops dereference them. The License objects are
      // changed in place. For example, one license with two restrictions of three cost units each
      // receives six setUsage(0.0) calls.
      for (License license : licenses) {
         ProductRestriction[] productRestrictions = license.getProductRestrictions();
         for (ProductRestriction productRestriction : productRestrictions) {
            CostUnit[] costUnits = productRestriction.getProduct().getCostUnits();
            for (CostUnit costUnit : costUnits) {
               costUnit.setUsage(0.0);
            }
         }
      }
   }

}
