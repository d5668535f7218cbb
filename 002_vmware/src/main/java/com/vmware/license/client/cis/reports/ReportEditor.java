package com.vmware.license.client.cis.reports;

import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;

import java.net.URI;

/**
 * Fetches the reports related data.
 */
public interface ReportEditor {

   /**
    * Fetch the product reports by <code>scope</code> of reporting, with a filter
    * based on product report uris
    *
    * @param productReportUris the list of product report uris, used as a filter;
    * if this parameter passed as NULL/empty then filter should be disabled.
    *
    * @param reportScope parameter containing the scope of reports to fetch.
    *
    * @return an array with the product reports belonging to the <code>reportScope</code>
    * parameter if <code>productReportUris</code> is NULL/empty, otherwise the function
    * returns only the product reports matching the given uris, and belonging to current
    * reporting scope.
    */
   ProductReport[] getProductReports(URI productReportUris[], LicenseReportScope reportScope);

   /**
    * Fetch the list of license reports belonging to the given product report
    * uri parameter.
    *
    * @param productReportUri uri of the product report to fetch its associated
    * license reports
    *
    * @return an array containing all license reports of the given product.
    */
   LicenseReport[] getLicenseReportsForProduct(URI productReportUri);

   /**
    * Fetches all the assets belonging to licenses with the given <code>productReportUri</code>
    * and <code>licenseReportUri</code> parameters
    *
    * @param productReportUri uri of the parent product of the requested asset reports
    * @param licenseReportUri uri of the license report for the requested assets
    * @param costUnitId the cost id, based on which asset reports are fetched
    *
    * @return an array containing the fetched asset reports
    */
   AssetReport[] getAssetReports(URI productReportUri, URI licenseReportUri, String costUnitId);

   /**
    * Fetches the licensing data dump reports of the given reporting scope.
    *
    * @param reportScope parameter containing the scope of reports to fetch.
    * @return an array containing the fetched licensing data dump reports
    */
   LicensingDataDumpReport[] getLicensingDataDumpReports(LicenseReportScope reportScope);
}
