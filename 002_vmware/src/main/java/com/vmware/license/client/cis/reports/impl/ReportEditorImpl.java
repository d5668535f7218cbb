/*
 * Fetches report data from the report service of a LicenseClient and turns it into report objects
 * through ReportUtil. For every request the client is obtained from the LicenseClientProvider by
 * the LicenseScope inside the report scope, and the scope's start and end dates become UTC
 * calendars that bound the query. MethodFault from the service and any exception from the provider
 * are rethrown as ReportException. Product reports are the only results filtered locally, by the
 * ids in the requested URIs; license and asset reports come from service queries keyed by product
 * and license ids taken from URIs.
 */
package com.vmware.license.client.cis.reports.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ReportException;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.license.client.cis.util.DateUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.report.DumpResult;
import com.vmware.vim.binding.cis.license.report.ReportAssetResult;
import com.vmware.vim.binding.cis.license.report.ReportLicenseResult;
import com.vmware.vim.binding.cis.license.report.ReportProductResult;
import com.vmware.vim.binding.cis.license.report.ReportProductUtilization;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Retrieves report objects by using the LicenseClient's {@link ReportService}.
 * </p>
 * <p>
 * No formatting is done to the objects, but only very simple filters are applied.
 * </p>
 */
public class ReportEditorImpl implements ReportEditor {

   /**
    * Source of a LicenseClient per LicenseScope; it is asked again on every request, since this
    * class caches nothing.
    */
   private final LicenseClientProvider _licenseClientProvider;

   /**
    * Constructor.
    * @param licenseClientProvider
    */
   public ReportEditorImpl(final LicenseClientProvider licenseClientProvider) {
      super();
      _licenseClientProvider = licenseClientProvider;
   }

   @Override
   public ProductReport[] getProductReports(final URI[] productReportUris, final LicenseReportScope licenseReportScope) {
      // Requested URIs are validated before any remote call is made.
      UriUtil.validateProductReportUris(productReportUris);
      final ReportProductResult reportProductResult = queryReportProductsUtilizations(licenseReportScope);
      // The filtered utilizations replace those on the fetched result and are then read back from
      // it. For example, requested ids [b, a] over fetched [a, b, c] yield [b, a], in request
      // order.
      final ReportProductUtilization[] filteredReportProductUtilizations =
            filterReportProductUtilizationsById(reportProductResult.getReportProductUtilizations(), productReportUris);
      reportProductResult.setReportProductUtilizations(filteredReportProductUtilizations);

      return ReportUtil.createProductReports(reportProductResult.getReportProductUtilizations(), licenseReportScope);
   }

   @Override
   public LicenseReport[] getLicenseReportsForProduct(final URI productReportUri) {
      // The scope comes from the product report URI, and that URI's object id is the product id
      // sent to the service.
      final LicenseReportScope licenseReportScope =
            LicenseScopeUtil.getLicenseReportScopeByUiObjectUri(productReportUri);
      final String productId = UriUtil.extractObjectIdAsString(productReportUri);
      final ReportLicenseResult reportLicenseResult =
            queryReportLicensesUtilizationsByProduct(productId, licenseReportScope);
      return ReportUtil.createLicenseReports(reportLicenseResult.getReportLicenseUtilizations(), licenseReportScope);
   }

   @Override
   public AssetReport[] getAssetReports(final URI productReportUri, final URI licenseReportUri, final String costUnitId) {
      // Both URIs must be non-null; costUnitId is not checked and is passed through as given,
      // including null.
      ValidationUtil.paramsNotNull(new Object[] { productReportUri, licenseReportUri });
      // The license id stays a URI while the product id becomes a string, matching the parameters
      // of the asset query.
      final URI licenseId = UriUtil.extractObjectIdAsUri(licenseReportUri);
      final String productId = UriUtil.extractObjectIdAsString(productReportUri);
      final LicenseReportScope licenseReportScope =
            LicenseScopeUtil.getLicenseReportScopeByUiObjectUri(productReportUri);
      final ReportAssetResult reportAssetResult =
            queryReportAssetsUtilizationsByLicense(productId, licenseId, costUnitId, licenseReportScope);
      return ReportUtil.createAssetReports(reportAssetResult.getReportAssetUtilizations(), licenseReportScope);
   }

   @Override
   public LicensingDataDumpReport[] getLicensingDataDumpReports(final LicenseReportScope licenseReportScope) {

      // The whole date range is dumped in one service call and wrapped into a single report, so
      // the returned array always has length one.
      final Calendar start = DateUtil.createUTCCalendar(licenseReportScope.getStartDate());
      final Calendar end = DateUtil.createUTCCalendar(licenseReportScope.getEndDate());
      final ReportService reportService = getReportService(licenseReportScope);

      DumpResult dumpResult = null;
      try {
         dumpResult = reportService.getUsageDump(start, end);
      } catch (final MethodFault fault) {
         throw new ReportException(fault);
      }
      final LicensingDataDumpReport licensingDataDumpReport =
            ReportUtil.createLicensingDataDumpReport(dumpResult.getDump(), licenseReportScope);

      return new LicensingDataDumpReport[] { licensingDataDumpReport };
   }

   /**
    * Returns null when nothing was fetched and the full array when no URIs were requested;
    * otherwise it returns the matches in request order. Ids that are not found are skipped, and a
    * repeated URI gives a repeated entry.
    */
   private ReportProductUtilization[] filterReportProductUtilizationsById(
         final ReportProductUtilization[] reportProductUtilizations, final URI[] reportProductUris) {

      if (ArrayUtil.isNullOrEmpty(reportProductUtilizations)) {
         return null;
      }
      if (ArrayUtil.isNullOrEmpty(reportProductUris)) {
         return reportProductUtilizations;
      }

      final List<ReportProductUtilization> filteredUtilizations = new ArrayList<ReportProductUtilization>();

      for (final URI reportProductUri : reportProductUris) {
         final String reportProductId = UriUtil.extractObjectIdAsString(reportProductUri);
         final ReportProductUtilization reportProductUtilization =
               getReportProductUtilizationById(reportProductUtilizations, reportProductId);

         if (reportProductUtilization != null) {
            filteredUtilizations.add(reportProductUtilization);
         }
      }

      return filteredUtilizations.toArray(new ReportProductUtilization[filteredUtilizations.size()]);
   }

   /**
    * Linear search that returns the first utilization whose product id equals the given id, or
    * null. Because the given id is the receiver of equals, a null product id on a utilization
    * simply does not match.
    */
   private ReportProductUtilization getReportProductUtilizationById(
         final ReportProductUtilization[] reportProductUtilizations, final String id) {

      for (final ReportProductUtilization reportProductUtilization : reportProductUtilizations) {
         if (id.equals(reportProductUtilization.getProduct().getId())) {
            return reportProductUtilization;
         }
      }
      return null;
   }

   /**
    * Queries all product utilizations in the scope's date range; narrowing by id happens
    * afterwards in the caller.
    */
   private ReportProductResult queryReportProductsUtilizations(final LicenseReportScope licenseReportScope) {
      final Calendar start = DateUtil.createUTCCalendar(licenseReportScope.getStartDate());
      final Calendar end = DateUtil.createUTCCalendar(licenseReportScope.getEndDate());
      final ReportService reportService = getReportService(licenseReportScope);
      try {
         return reportService.queryReportProductsUtilizations(start, end);
      } catch (final MethodFault fault) {
         throw new ReportException(fault);
      }
   }

   /**
    * Queries license utilizations for one product in the scope's date range, rethrowing a service
    * fault as ReportException.
    */
   private ReportLicenseResult queryReportLicensesUtilizationsByProduct(final String productId,
         final LicenseReportScope licenseReportScope) {
      final Calendar start = DateUtil.createUTCCalendar(licenseReportScope.getStartDate());
      final Calendar end = DateUtil.createUTCCalendar(licenseReportScope.getEndDate());
      final ReportService reportService = getReportService(licenseReportScope);
      try {
         return reportService.queryReportLicensesUtilizationsByProduct(productId, start, end);
      } catch (final MethodFault fault) {
         throw new ReportException(fault);
      }
   }

   /**
    * Queries asset utilizations for one product and license, optionally narrowed by costUnitId, in
    * the scope's date range.
    */
   private ReportAssetResult queryReportAssetsUtilizationsByLicense(final String productId, final URI licenseId,
         final String costUnitId, final LicenseReportScope licenseReportScope) {
      final Calendar start = DateUtil.createUTCCalendar(licenseReportScope.getStartDate());
      final Calendar end = DateUtil.createUTCCalendar(licenseReportScope.getEndDate());
      final ReportService reportService = getReportService(licenseReportScope);
      try {
         return reportService.queryReportAssetsUtilizationsByLicense(productId, licenseId, costUnitId, start, end);
      } catch (final MethodFault fault) {
         throw new ReportException(fault);
      }
   }

   /**
    * Resolved fresh on every call from the scope's LicenseScope.
    */
   private ReportService getReportService(final LicenseReportScope licenseReportScope) {
      final LicenseScope licenseScope = licenseReportScope.getLicenseScope();
      return getLicenseClient(licenseScope).getReportService();
   }

   private LicenseClient getLicenseClient(final LicenseScope scope) {
      try {
         // Any exception from the provider, checked or unchecked, reaches callers as a
         // ReportException.
         return _licenseClientProvider.getLicenseClient(scope);
      } catch (final Exception e) {
         throw new ReportException(e);
      }
   }
}
