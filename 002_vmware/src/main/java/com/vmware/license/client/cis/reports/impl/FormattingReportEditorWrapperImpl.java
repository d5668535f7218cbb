/*
 * Decorates another ReportEditor so that each result goes through a ReportObjectsFormatter before
 * it is returned. Every method delegates with its arguments unchanged, hands the returned array to
 * the formatter, and returns that same array, so formatting has to change the objects in place. No
 * validation or access check is done here.
 */
package com.vmware.license.client.cis.reports.impl;

import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ReportObjectsFormatter;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;

import java.net.URI;

/**
 * Formats the returned report objects.
 */
public class FormattingReportEditorWrapperImpl implements ReportEditor {

   private final ReportEditor           _reportEditor;

   /**
    * Its methods return nothing; the arrays returned to callers are the ones the wrapped editor
    * produced.
    */
   private final ReportObjectsFormatter _formatter;

   /**
    * Constructor.
    * @param reportEditor
    * @param reportObjectsFormatter
    */
   public FormattingReportEditorWrapperImpl(final ReportEditor reportEditor,
         final ReportObjectsFormatter reportObjectsFormatter) {
      super();
      _reportEditor = reportEditor;
      _formatter = reportObjectsFormatter;
   }

   @Override
   public ProductReport[] getProductReports(final URI[] productReportUris,
         final LicenseReportScope licenseReportScope) {
      final ProductReport[] productReports = _reportEditor.getProductReports(productReportUris, licenseReportScope);
      // The formatter receives the array even when it is null or empty; ReportObjectsFormatterImpl
      // simply returns early in that case.
      _formatter.formatProductReports(productReports);
      return productReports;
   }

   @Override
   public LicenseReport[] getLicenseReportsForProduct(final URI productUri) {
      final LicenseReport[] licenseReports = _reportEditor.getLicenseReportsForProduct(productUri);
      // Formatting license reports formats the product reports nested inside each one.
      _formatter.formatLicenseReports(licenseReports);
      return licenseReports;
   }

   @Override
   public AssetReport[] getAssetReports(final URI productReportUri, final URI licenseReportUri, final String costUnitId) {
      final AssetReport[] assetReports = _reportEditor.getAssetReports(productReportUri, licenseReportUri, costUnitId);
      _formatter.formatAssetReports(assetReports);
      return assetReports;
   }

   @Override
   public LicensingDataDumpReport[] getLicensingDataDumpReports(final LicenseReportScope licenseReportScope) {
      final LicensingDataDumpReport[] licensingDataDumpReports =
            _reportEditor.getLicensingDataDumpReports(licenseReportScope);
      // With ReportObjectsFormatterImpl this call leaves dump reports untouched, yet it keeps all
      // four report types on the same path.
      _formatter.formatLicensingDataDumpReports(licensingDataDumpReports);
      return licensingDataDumpReports;
   }
}
