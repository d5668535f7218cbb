/*
 * Declares the report lookups that the data provider adapters call. Product reports are fetched
 * for a report scope and product URIs, license reports under one product report, asset reports
 * under a product and license report pair, and data dump reports for a scope.
 */
package com.vmware.license.client.cis.reports;

import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;

import java.net.URI;

/**
 * API to get reports.
 */
public interface ReportEditor {

   /**
    * The product report adapter passes null productUris when it queries by scope alone.
    */
   public ProductReport[] getProductReports(URI[] productUris, LicenseReportScope licenseReportScope);

   public LicenseReport[] getLicenseReportsForProduct(URI productReportUri);

   public AssetReport[] getAssetReports(URI productReportUri, URI licenseReportUri, String costUnitId);

   public LicensingDataDumpReport[] getLicensingDataDumpReports(LicenseReportScope licenseReportScope);
}
