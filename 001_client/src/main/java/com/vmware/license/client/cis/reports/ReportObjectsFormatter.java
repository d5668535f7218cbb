/*
 * Declares one formatting call for each report kind (product, license, asset and data dump
 * reports), each taking an array of that kind and returning nothing.
 */
package com.vmware.license.client.cis.reports;

import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;

public interface ReportObjectsFormatter {

   public void formatProductReports(ProductReport[] reports);

   public void formatLicenseReports(LicenseReport[] reports);

   public void formatAssetReports(AssetReport[] reports);

   public void formatLicensingDataDumpReports(LicensingDataDumpReport[] reports);
}
