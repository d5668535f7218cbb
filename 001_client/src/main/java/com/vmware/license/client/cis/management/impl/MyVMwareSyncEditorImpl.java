/*
 * Connects the license UI's My VMware sync to the license service's system management API. A
 * preview parses the uploaded My VMware file into a service report and asks the service to compare
 * it with the inventory. The answer becomes a UI result: matched licenses, new licenses with
 * default names, a format flag and two optional downloadable reports. A commit turns UI update and
 * create specs into service specs and sends the updates first, then the additions. Each call gets
 * the service for its scope from the license client provider, and parse errors, lookup errors and
 * service faults are rethrown as MyVMwareSyncException.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.MyVMwareSyncEditor;
import com.vmware.license.client.cis.management.MyVMwareSyncException;
import com.vmware.license.client.cis.management.ds.InactiveLicensesReport;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.MyVMwareLicenseInfo;
import com.vmware.license.client.cis.management.ds.MyVMwareSerialKeyInfo;
import com.vmware.license.client.cis.management.ds.results.MyVMwareSyncPreviewResult;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareLicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareLicenseUpdateSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncCommitSpec;
import com.vmware.license.client.cis.management.ds.specs.MyVMwareSyncPreviewSpec;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.MyVMwareSyncUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.myvmware.client.sync.MyVMwareUtil;
import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;
import com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareSerialKeyLicenseAddSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareSerialKeyLicenseUpdateSpecImpl;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.io.IOException;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MyVMwareSyncEditorImpl implements MyVMwareSyncEditor {

   /**
    * Asked for a LicenseClient on every call; no client or service is kept between calls.
    */
   private final LicenseClientProvider _licenseClientProvider;

   public MyVMwareSyncEditorImpl(LicenseClientProvider licenseClientProvider) {
      _licenseClientProvider = licenseClientProvider;
   }

   @Override
   public MyVMwareSyncPreviewResult previewSyncFromMyVMware(MyVMwareSyncPreviewSpec previewSpec,
         LicenseScope scope) {
      // Null checks on the spec, the scope and the file content run before any parsing, so a
      // missing argument fails before the service is contacted.
      ValidationUtil.paramsNotNull(previewSpec, scope);
      ValidationUtil.paramsNotNull(previewSpec.myVMwareFileContent);

      MyVMwareLicenseReport myVMwareReport = null;
      // Parsing comes before the client lookup, so a malformed file is reported without reaching
      // the service.
      try {
         myVMwareReport = MyVMwareUtil
            .buildMyVMwareLicenseReport(previewSpec.myVMwareFileContent);
      } catch (IOException e) {
         throw new MyVMwareSyncException(e);
      }
      SystemManagementService systemManagerService = getSystemManagementService(scope);
      try {
         // The service result is converted with the same scope, so the returned licenses carry the
         // scope they were read from.
         return buildUiSyncPreviewResult(
            systemManagerService.previewMyVMwareSync(myVMwareReport), scope);
      } catch (MethodFault fault) {
         throw new MyVMwareSyncException(fault);
      }
   }

   /**
    * Used only for warnings: a partial commit and a report whose content cannot be read.
    */
   private final Log _logger = LogFactory.getLog(MyVMwareSyncEditorImpl.class);

   @Override
   public void commitSyncFromMyVMware(MyVMwareSyncCommitSpec commitSpec, LicenseScope scope) {
      // Each of the two spec arrays is sent only when it is non-null and non-empty, so a commit
      // with neither makes no service call beyond the client lookup.
      ValidationUtil.paramsNotNull(commitSpec, scope);
      SystemManagementService systemManagerService = getSystemManagementService(scope);

      // Records that the updates reached the service, so that a later failure to add can be logged
      // as a partial sync; the updates are not undone.
      boolean updateLicensesSucceeded = false;
      if (!ArrayUtil.isNullOrEmpty(commitSpec.myVMwareLicenseUpdateSpecs)) {
         LicenseUpdateSpec[] serviceLicenseUpdateSpecs =
               buildServiceLicenseUpdateSpecs(commitSpec.myVMwareLicenseUpdateSpecs);
         try {
            systemManagerService.updateLicenses(serviceLicenseUpdateSpecs);
            updateLicensesSucceeded = true;
         } catch (MethodFault fault) {
            throw new MyVMwareSyncException(fault);
         }
      }

      // Additions are reached only if the update step did not throw, so a failed update never
      // leaves new licenses added.
      if (!ArrayUtil.isNullOrEmpty(commitSpec.myVMwareLicenseCreateSpecs)) {
         LicenseAddSpec[] serviceLicenseAddSpecs =
               buildServiceLicenseAddSpecs(commitSpec.myVMwareLicenseCreateSpecs);
         try {
            systemManagerService.addLicenses(serviceLicenseAddSpecs);
         } catch (MethodFault fault) {
            if (updateLicensesSucceeded) {
               _logger
                  .warn("Incomplete sync performed. Some licenses My VMware "
                        + "metadata was updated, but other licenses were not added to the "
                        + "inventory.");
            }
            throw new MyVMwareSyncException(fault);
         }
      }
   }



   private SystemManagementService getSystemManagementService(LicenseScope scope) {
      return getLicenseClient(scope).getSystemManagementService();
   }

   /**
    * Any exception from the provider, checked or unchecked, is wrapped, so callers only need to
    * handle MyVMwareSyncException.
    */
   private LicenseClient getLicenseClient(LicenseScope scope) {
      try {
         return _licenseClientProvider.getLicenseClient(scope);
      } catch (Exception e) {
         throw new MyVMwareSyncException(e);
      }
   }

   /**
    * Matched licenses become licensesForMyVMwareInfoUpdate, and new licenses are named before
    * being returned as licensesForAdd. The file counts as correctly formatted only when the
    * service reported no report errors, whether the error array is null or empty.
    */
   private MyVMwareSyncPreviewResult buildUiSyncPreviewResult(
         com.vmware.vim.binding.cis.license.management.MyVMwareSyncPreviewResult serviceSyncResult,
         LicenseScope scope) {
      MyVMwareSyncPreviewResult result = new MyVMwareSyncPreviewResult();
      result.licensesForMyVMwareInfoUpdate = LicenseUtil.createLicenses(
         serviceSyncResult.getMatchedLicenses(), scope);
      License[] newLicenses = LicenseUtil.createLicenses(
         serviceSyncResult.getNewLicenses(), scope);
      // Default names are based on the current inventory total, so they continue the numbering of
      // existing licenses rather than starting over.
      updateDefaultNewLicensesNames(newLicenses,
         serviceSyncResult.getInventoryLicensesTotal());
      result.licensesForAdd = newLicenses;
      result.isMyVMwareFileInCorrectFormat =
            ArrayUtil.isNullOrEmpty(serviceSyncResult.getMyVMwareReportErrors());
      result.inactiveLicensesReport =
            buildUiInactiveLicensesReport(serviceSyncResult.getInactiveLicensesReport());
      result.upgradedLicensesReport =
            buildUiInactiveLicensesReport(serviceSyncResult.getUpgradedLicensesReport());
      return result;
   }

   /**
    * Returns null in three cases: the service sent no report, reading its content failed (the
    * error is logged), or the content came back null. Callers therefore cannot tell an absent
    * report from an unreadable one. The license count is taken from the service report, not from
    * the content.
    */
   private InactiveLicensesReport buildUiInactiveLicensesReport(
         com.vmware.vim.binding.cis.license.management.InactiveLicensesReport serviceReport) {
      if (serviceReport == null) {
         return null;
      }
      byte[] content = null;
      try {
         content = MyVMwareUtil.getInactiveLicensesReportContent(serviceReport);
      } catch (IOException e) {
         _logger.warn("Unable to get inactive licenses report content: ", e);
      }
      if (content == null) {
         return null;
      }
      InactiveLicensesReport uiReport = new InactiveLicensesReport();
      uiReport.setContent(content);
      uiReport.setLicensesCount(serviceReport.getInactiveLicensesTotal());
      return uiReport;
   }

   /**
    * Builds one service update spec per UI spec, in the same order. The license id comes from the
    * UI URI through UriUtil, and missing My VMware info gives an empty details array. It expects a
    * non-null array, which the commit's emptiness check ensures.
    */
   private static LicenseUpdateSpec[] buildServiceLicenseUpdateSpecs(
         MyVMwareLicenseUpdateSpec[] uiUpdateSpecs) {
      LicenseUpdateSpec[] serviceUpdateSpecs = new LicenseUpdateSpec[uiUpdateSpecs.length];
      for (int i = 0; i < serviceUpdateSpecs.length; i++) {
         MyVMwareLicenseUpdateSpec uiUpdateSpec = uiUpdateSpecs[i];
         URI licenseId = UriUtil.extractObjectIdAsUri(uiUpdateSpec.uri);
         MyVMwareLicenseDetails[] serviceMyVMwareLicenseDetails =
            buildServiceMyVMwareLicenseDetails(uiUpdateSpec.myVMwareLicenseInfo);
         MyVMwareSerialKeyLicenseUpdateSpecImpl serviceUpdateSpec =
            new MyVMwareSerialKeyLicenseUpdateSpecImpl();
         serviceUpdateSpec.setLicenseId(licenseId);
         serviceUpdateSpec.setSerialKeys(uiUpdateSpec.serialKeys);
         serviceUpdateSpec.setLicenseDetails(serviceMyVMwareLicenseDetails);
         serviceUpdateSpecs[i] = serviceUpdateSpec;
      }
      return serviceUpdateSpecs;
   }

   /**
    * Same conversion as for updates, but carries the name chosen in the UI instead of a license
    * id.
    */
   private static LicenseAddSpec[] buildServiceLicenseAddSpecs(
         MyVMwareLicenseCreateSpec[] uiLicenseAddSpecs) {
      LicenseAddSpec[] serviceLicenseAddSpecs = new LicenseAddSpec[uiLicenseAddSpecs.length];
      for (int i = 0; i < serviceLicenseAddSpecs.length; i++) {
         MyVMwareLicenseCreateSpec uiAddSpec = uiLicenseAddSpecs[i];
         MyVMwareLicenseDetails[] serviceMyVMwareLicenseDetails =
               buildServiceMyVMwareLicenseDetails(uiAddSpec.myVMwareLicenseInfo);
         MyVMwareSerialKeyLicenseAddSpecImpl serviceAddSpec =
               new MyVMwareSerialKeyLicenseAddSpecImpl();
         serviceAddSpec.setName(uiAddSpec.name);
         serviceAddSpec.setSerialKeys(uiAddSpec.serialKeys);
         serviceAddSpec.setLicenseDetails(serviceMyVMwareLicenseDetails);
         serviceLicenseAddSpecs[i] = serviceAddSpec;
      }
      return serviceLicenseAddSpecs;
   }

   private static MyVMwareLicenseDetails[] buildServiceMyVMwareLicenseDetails(
         MyVMwareLicenseInfo uiInfo) {
      // Returns an empty array rather than null, so the service always receives a details array.
      if (uiInfo == null || uiInfo.getSerialKeysInfo() == null) {
         return new MyVMwareLicenseDetails[0];
      }
      MyVMwareSerialKeyInfo[] uiSerialKeysInfo = uiInfo.getSerialKeysInfo();
      MyVMwareLicenseDetails[] serviceMyVMwareLicenseDetails =
         new MyVMwareLicenseDetails[uiSerialKeysInfo.length];
      for (int i = 0; i < serviceMyVMwareLicenseDetails.length; i++) {
         MyVMwareSerialKeyInfo serialKeyInfo = uiSerialKeysInfo[i];
         serviceMyVMwareLicenseDetails[i] =
            MyVMwareSyncUtil.buildServiceMyVMwareLicenseDetails(serialKeyInfo);
      }
      return serviceMyVMwareLicenseDetails;
   }

   /**
    * Renames the licenses in place. For example, 3 new licenses with 10 in the inventory take the
    * three names returned by LicenseUtil.getNewLicensesNames(3, 10), in array order. The name
    * array must hold at least as many entries as there are licenses.
    */
   private static void updateDefaultNewLicensesNames(License[] newLicenses, int licensesTotal) {
      if (ArrayUtil.isNullOrEmpty(newLicenses)) {
         return;
      }
      String[] newLicensesNames =
            LicenseUtil.getNewLicensesNames(newLicenses.length, licensesTotal);
      for (int i = 0; i < newLicenses.length; i++) {
         newLicenses[i].setName(newLicensesNames[i]);
      }
   }
}
