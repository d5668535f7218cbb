/*
 * Builds a license sync preview from an uploaded MyVMware file. The file content is parsed into a
 * license report, sent to the system management service of the given scope, and the service result
 * is mapped into the UI result type. Parsing, client lookup and service faults are all rethrown as
 * MyVMwareSyncException, which must be unchecked because no method declares it. The protected
 * steps run in a fixed order: the client is fetched only after the file parses, and the mapping
 * runs only after the service answers. Subclasses can override any of these steps.
 */
package com.vmware.license.client.cis.myvmwaresync.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.InactiveLicensesReport;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncEditor;
import com.vmware.license.client.cis.myvmwaresync.MyVMwareSyncException;
import com.vmware.license.client.cis.myvmwaresync.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.myvmwaresync.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.myvmwaresync.util.MyVMwareSyncUtil;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.vmodl.MethodFault;

import java.io.IOException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MyVMwareSyncEditorImpl implements MyVMwareSyncEditor {

   private final LicenseClientProvider _licenseClientProvider;
   private final Log _logger;

   public MyVMwareSyncEditorImpl(final LicenseClientProvider licenseClientProvider) {
      _logger = LogFactory.getLog(MyVMwareSyncEditorImpl.class);
      _licenseClientProvider = licenseClientProvider;
   }

   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(
         final MyVMwareSyncPreviewSpec syncPreviewSpec, final LicenseScope scope) {
      // A null spec, scope or file content is rejected here, before any parsing or service call.
      Validate.notNull(syncPreviewSpec);
      Validate.notNull(scope);
      Validate.notNull(syncPreviewSpec.myVMwareFileContent);

      MyVMwareLicenseReport myVMwareLicenseReport;
      try {
         // An IOException while building the report is wrapped. A malformed file therefore fails
         // before a license client is ever requested.
         myVMwareLicenseReport = MyVMwareUtil
            .buildMyVMwareLicenseReport(syncPreviewSpec.myVMwareFileContent);

      } catch (final IOException e) {
         throw new MyVMwareSyncException(e);
      }

      // The license client is resolved per call. No client or service is cached in this class.
      final SystemManagementService sms = getSystemManagementService(scope);
      try {
         final com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult serviceSyncPreviewResult = sms
            .previewMyVMwareSync(myVMwareLicenseReport);

         // Mapping runs inside the try, but only MethodFault from the service call is caught and
         // wrapped here.
         return buildUiSyncPreviewResult(serviceSyncPreviewResult, scope);

      } catch (final MethodFault fault) {
         throw new MyVMwareSyncException(fault);
      }
   }

   /**
    * Gets system management service for specified scope.
    */
   protected SystemManagementService getSystemManagementService(final LicenseScope scope) {
      final LicenseClient client = getLicenseClient(scope);

      return client.getSystemManagementService();
   }

   /**
    * Gets license client for specified scope.
    */
   protected LicenseClient getLicenseClient(final LicenseScope scope) {
      try {
         // Every exception from the provider, including runtime ones, is wrapped. Callers then see
         // only MyVMwareSyncException for lookup failures.
         return _licenseClientProvider.getLicenseClient(scope);
      } catch (final Exception e) {
         throw new MyVMwareSyncException(e);
      }
   }

   protected MyVMwareSyncPreviewResult buildUiSyncPreviewResult(
      final com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult serviceSyncPreviewResult,
      final LicenseScope scope) {
      final MyVMwareSyncPreviewResult uiSyncPreviewResult = new MyVMwareSyncPreviewResult();
      // Matched licenses from the service become the licenses whose MyVMware info will be updated.
      uiSyncPreviewResult.licensesForMyVMwareInfoUpdate = LicenseUtil.createLicenses(
         serviceSyncPreviewResult.getMatchedLicenses(), scope);

      final License[] licensesForAdd =
         LicenseUtil.createLicenses(serviceSyncPreviewResult.getNewLicenses(), scope);
      // New licenses get default names computed from the inventory license total reported by the
      // service, before they are stored in the result.
      MyVMwareSyncUtil.updateDefaultNewLicensesNames(licensesForAdd,
         serviceSyncPreviewResult.getInventoryLicensesTotal());
      uiSyncPreviewResult.licensesForAdd = licensesForAdd;

      // ArrayUtils.isEmpty treats a null array as empty. The file counts as correctly formatted
      // when the service reports no errors or a null error array.
      uiSyncPreviewResult.isMyVMwareFileInCorrectFormat =
         ArrayUtils.isEmpty(serviceSyncPreviewResult.getMyVMwareReportErrors());

      uiSyncPreviewResult.inactiveLicensesReport = buildUiInactiveLicensesReport(
         serviceSyncPreviewResult.getInactiveLicensesReport());

      // The upgraded report goes through the same builder as the inactive one, so its count also
      // comes from getInactiveLicensesTotal.
      uiSyncPreviewResult.upgradedLicensesReport = buildUiInactiveLicensesReport(
            serviceSyncPreviewResult.getUpgradedLicensesReport());

      return uiSyncPreviewResult;
   }

   protected InactiveLicensesReport buildUiInactiveLicensesReport(
         final com.vmware.vim.binding.cis.license.management.InactiveLicensesReport serviceReport) {
      if (serviceReport == null)
         return null;

      // A missing service report, an IOException and null content all lead to a null UI report.
      // The IOException is only logged, so the preview still succeeds without that report.
      byte[] reportContent = null;
      try {
         reportContent = MyVMwareUtil.getInactiveLicensesReportContent(serviceReport);
      } catch (final IOException e) {
         _logger.warn("Unable to get inactive licenses report content: ", e);
      }

      if (reportContent == null)
         return null;

      final InactiveLicensesReport uiReport = new InactiveLicensesReport();
      uiReport.setContent(reportContent);
      // The count is the service's total, not something derived from the content bytes.
      uiReport.setLicensesCount(serviceReport.getInactiveLicensesTotal());

      return uiReport;
   }
}
