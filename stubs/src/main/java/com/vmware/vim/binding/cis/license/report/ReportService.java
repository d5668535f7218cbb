/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

import com.vmware.vim.binding.vmodl.ManagedObject;

import java.net.URI;
import java.util.Calendar;

/**
 * The licence service's usage reports over a period.
 */
public interface ReportService extends ManagedObject {

   ReportProductResult queryReportProductsUtilizations(Calendar start, Calendar end);

   ReportLicenseResult queryReportLicensesUtilizationsByProduct(String productId, Calendar start, Calendar end);

   ReportAssetResult queryReportAssetsUtilizationsByLicense(String productId, URI licenseId, String costUnitId,
         Calendar start, Calendar end);

   /**
    * @return the usage of the period, as a gzipped CSV dump
    */
   DumpResult getUsageDump(Calendar start, Calendar end);
}
