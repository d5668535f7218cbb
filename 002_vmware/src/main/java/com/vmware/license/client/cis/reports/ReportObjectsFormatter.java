package com.vmware.license.client.cis.reports;

import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;

/**
 * Formats the objects that were fetched by the data-provider before sending
 * them back to web-client side.
 */
public interface ReportObjectsFormatter {

   /**
    * Formats the given product reports.
    *
    * @param productReports the product reports to format
    */
   void formatProductReports(ProductReport[] productReports);

   /**
    * Formats the given license reports.
    *
    * @param licenseReports the license reports to format
    */
   void formatLicenseReports(LicenseReport[] licenseReports);

   /**
    * Formats the given asset reports.
    *
    * @param assetReports the asset reports to format
    */
   void formatAssetReports(AssetReport[] assetReports);

   /**
    * Formats the given licensing data dump reports.
    *
    * @param licensingDataDumpReports the licensing data dump reports to format
    */
   void formatLicensingDataDumpReports(LicensingDataDumpReport[] licensingDataDumpReports);
}
