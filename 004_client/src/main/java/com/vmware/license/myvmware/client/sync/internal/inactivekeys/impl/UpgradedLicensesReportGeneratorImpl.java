/*
 * Produces a narrower inactive-licenses report that keeps only replacement licenses reached
 * through an upgrade and whose product differs from the inactive key's product. Only
 * writeInactiveLicenseData is overridden: it reads account and activity details from the first
 * replacement, then narrows the list with filterMyVMwareLicensesForUpgrade followed by
 * filterMyVMwareLicensesWithDifferentProductNames. The inherited writeInactiveLicenseRecords
 * writes whatever remains, so an entry whose list ends up empty writes no rows and is not counted.
 */
package com.vmware.license.myvmware.client.sync.internal.inactivekeys.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.sync.internal.AccountDetails;
import com.vmware.license.myvmware.client.sync.internal.ActivityDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.RecordWriter;
import com.vmware.license.myvmware.client.sync.internal.RecordWriterFactory;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportData;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportGenerator;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportUtil;
import com.vmware.license.myvmware.client.sync.internal.misc.ProductUtil;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UpgradedLicensesReportGeneratorImpl extends InactiveLicensesReportGeneratorImpl
      implements InactiveLicensesReportGenerator {

   public UpgradedLicensesReportGeneratorImpl(RecordWriterFactory recordWriterFactory) {
      super(recordWriterFactory);
   }

   @Override
   protected boolean writeInactiveLicenseData(
         RecordWriter reportWriter,
         InactiveLicensesReportData inactiveLicenseData) throws IOException {

      List<LicenseKeyDetails> replacementMyVMwareLicenses =
            new ArrayList<LicenseKeyDetails>(
                  inactiveLicenseData.replacementMyVMwareLicenseToDecodedLicenseInfo.keySet());
      // This is checked only when assertions are enabled; the get(0) calls below need at least one
      // replacement.
      assert !Util.isNullOrEmpty(replacementMyVMwareLicenses);
      AccountDetails accountDetails = replacementMyVMwareLicenses.get(0).accountDetails;

      ActivityDetails activityDetails =
            InactiveLicensesReportUtil.findActivityForSerialKey(inactiveLicenseData.inactiveSerialKey,
                  replacementMyVMwareLicenses.get(0).activityDetails);
      // An activity above level 1 is reported as MULTIPLE. It is copied first so that the
      // ActivityDetails object held in the replacement license's activity array is not changed.
      if (activityDetails != null && activityDetails.level > 1) {
         activityDetails = InactiveLicensesReportUtil.cloneActivityDetails(activityDetails);
         activityDetails.activity = InactiveLicensesReportSchema.ACTIVITY_TYPE_MULTIPLE;
      }

      // Filtering runs after the account and activity lookup, so those values still come from the
      // first replacement even if the filters drop it.
      replacementMyVMwareLicenses =
            filterMyVMwareLicensesForUpgrade(replacementMyVMwareLicenses,
                  inactiveLicenseData.inactiveSerialKey);

      replacementMyVMwareLicenses =
            filterMyVMwareLicensesWithDifferentProductNames(replacementMyVMwareLicenses,
                  inactiveLicenseData.inventoryLicense,
                  inactiveLicenseData.replacementMyVMwareLicenseToDecodedLicenseInfo);

      return writeInactiveLicenseRecords(
            reportWriter,
            inactiveLicenseData.inactiveSerialKey,
            inactiveLicenseData.inventoryLicense,
            accountDetails,
            activityDetails,
            replacementMyVMwareLicenses);
   }

   /**
    * Keeps a license when its activity matching the inactive key is itself an upgrade type, or
    * when any of its activities at a non-negative level below that activity's level is one. For
    * example, a match at level 2 of a non-upgrade type is kept if an UPGRADE activity sits at
    * level 0 or 1. Licenses with no matching activity are dropped.
    */
   private static List<LicenseKeyDetails> filterMyVMwareLicensesForUpgrade(
         List<LicenseKeyDetails> replacementMyVMwareLicenses,
         String inactiveSerialKey) {
      if (Util.isNullOrEmpty(replacementMyVMwareLicenses)) {
         return Collections.emptyList();
      }

      List<LicenseKeyDetails> upgradedMyVMwareLicenses = new ArrayList<LicenseKeyDetails>();
      for (LicenseKeyDetails myVMwareLicense : replacementMyVMwareLicenses) {
         ActivityDetails activityDetails =
               InactiveLicensesReportUtil.findActivityForSerialKey(inactiveSerialKey,
                     myVMwareLicense.activityDetails);
         if (activityDetails != null
               && (isUpgradeActivity(activityDetails) ||
                   containsUpgradeActivity(myVMwareLicense.activityDetails,
                         activityDetails.level))) {
            upgradedMyVMwareLicenses.add(myVMwareLicense);
         }
      }
      return upgradedMyVMwareLicenses;
   }

   /**
    * Keeps only replacements judged to be a different product from the inventory license;
    * replacements judged to be the same product are removed.
    */
   private static List<LicenseKeyDetails> filterMyVMwareLicensesWithDifferentProductNames(
         List<LicenseKeyDetails> replacementMyVMwareLicenses,
         License inventoryLicense,
         Map<LicenseKeyDetails, LicenseInfo> replacementMyVmwareLicenseToDecodedLicenseInfo) {
      if (Util.isNullOrEmpty(replacementMyVMwareLicenses)) {
         return Collections.emptyList();
      }

      List<LicenseKeyDetails> filteredReplacementMyVMwareLicenses =
         new ArrayList<LicenseKeyDetails>();
      for (LicenseKeyDetails myVMwareLicense : replacementMyVMwareLicenses) {
         LicenseInfo replacementLicenseInfo =
               replacementMyVmwareLicenseToDecodedLicenseInfo.get(myVMwareLicense);
         String inventoryLicenseProductName =
            inventoryLicense.getInfo().getRestrictions()[0].getProduct().getName();
         // With decoded info, the names are compared exactly unless both products are vSAN
         // products. Otherwise the MyVMware product name is used, and the license is kept only if
         // that name is non-empty and not a substring of the inventory name; for example,
         // inventory "Foo Standard" drops replacement "Foo" but keeps "Bar".
         if ((replacementLicenseInfo != null
                && shouldCompareDecodedProductNames(inventoryLicense, replacementLicenseInfo))) {
            String replacementLicenseProductName =
               replacementLicenseInfo.getRestrictions()[0].getProduct().getName();
            if (!inventoryLicenseProductName.equals(replacementLicenseProductName)) {
               filteredReplacementMyVMwareLicenses.add(myVMwareLicense);
            }
         } else {
            String replacementLicenseProductName = myVMwareLicense.productName;
            if (!Util.isNullOrEmpty(replacementLicenseProductName)
                  && !inventoryLicenseProductName.contains(replacementLicenseProductName)) {
               filteredReplacementMyVMwareLicenses.add(myVMwareLicense);
            }
         }
      }
      return filteredReplacementMyVMwareLicenses;
   }

   /**
    * True when any activity whose level is in [0, maxActivityLevel) is an upgrade type. A
    * maxActivityLevel of 0 or less always gives false.
    */
   private static boolean containsUpgradeActivity(ActivityDetails[] activitiesDetails,
         int maxActivityLevel) {
      if (Util.isNullOrEmpty(activitiesDetails)) {
         return false;
      }

      boolean containsUpgradeActivity = false;
      for (ActivityDetails activityDetails : activitiesDetails) {
         if (activityDetails.level >= 0
               && activityDetails.level < maxActivityLevel
               && isUpgradeActivity(activityDetails)) {
            containsUpgradeActivity = true;
            break;
         }
      }
      return containsUpgradeActivity;
   }

   /**
    * Matches case-insensitively against UPGRADE_ACTIVITIES; a null or empty activity is never an
    * upgrade.
    */
   private static boolean isUpgradeActivity(ActivityDetails activityDetails) {
      if (Util.isNullOrEmpty(activityDetails.activity)) {
         return false;
      } else {
         return InactiveLicensesReportSchema.UPGRADE_ACTIVITIES
            .contains(activityDetails.activity.toUpperCase());
      }
   }

   /**
    * Returns false only when both products are vSAN products, which sends the comparison to the
    * name-substring check instead.
    */
   private static boolean shouldCompareDecodedProductNames(
         License inventoryLicense,
         LicenseInfo replacementLicenseInfo) {
      Product inventoryLicenseProduct =
         inventoryLicense.getInfo().getRestrictions()[0].getProduct();
      Product replacementLicenseProduct = replacementLicenseInfo.getRestrictions()[0].getProduct();
      return  !ProductUtil.isVsanProduct(inventoryLicenseProduct) ||
              !ProductUtil.isVsanProduct(replacementLicenseProduct);
   }
}
