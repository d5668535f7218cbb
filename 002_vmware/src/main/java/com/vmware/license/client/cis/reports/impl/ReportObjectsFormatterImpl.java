/*
 * Formats report objects in place. Product reports get their cost units formatted by CostUnitUtil
 * and their name rebuilt by ProductUtil from the current name and those cost units; license
 * reports format the product reports they contain; asset reports format their cost unit usage;
 * dump reports are left as they are. Null or empty arrays are ignored.
 */
package com.vmware.license.client.cis.reports.impl;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.util.CostUnitUtil;
import com.vmware.license.client.cis.management.util.ProductUtil;
import com.vmware.license.client.cis.reports.ReportObjectsFormatter;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.vise.util.ArrayUtil;

public class ReportObjectsFormatterImpl implements ReportObjectsFormatter {

   @Override
   public void formatProductReports(final ProductReport[] productReports) {
      if (ArrayUtil.isNullOrEmpty(productReports)) {
         return;
      }

      for (final ProductReport productReport : productReports) {
         final CostUnit[] costUnits = productReport.getCostUnits();
         CostUnitUtil.formatCostUnits(costUnits);
         // Cost units are formatted first and then passed along with the current name; the
         // report's old name is overwritten with the result.
         final String formattedName = ProductUtil.getFormattedName(productReport.getName(), costUnits);
         productReport.setName(formattedName);
      }
   }

   @Override
   public void formatLicenseReports(final LicenseReport[] licenseReports) {
      if (ArrayUtil.isNullOrEmpty(licenseReports)) {
         return;
      }

      for (final LicenseReport licenseReport : licenseReports) {
         // Reuses the product formatting, which returns early when a license report has no product
         // reports.
         formatProductReports(licenseReport.getProductReports());
      }
   }

   @Override
   public void formatAssetReports(final AssetReport[] assetReports) {
      if (ArrayUtil.isNullOrEmpty(assetReports)) {
         return;
      }

      for (final AssetReport assetReport : assetReports) {
         // Only the cost unit usage is formatted; asset report names are kept unchanged.
         CostUnitUtil.formatCostUnits(assetReport.getCostUnitUsage());
      }
   }

   @Override
   public void formatLicensingDataDumpReports(final LicensingDataDumpReport[] licensingDataDumpReports) {
      // No need to format
   }
}
