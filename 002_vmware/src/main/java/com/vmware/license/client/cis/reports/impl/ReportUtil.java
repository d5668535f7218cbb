/*
 * Turns license-service utilization bindings into client report objects: product, license and
 * asset utilizations, plus a raw usage dump. Each public array method returns an empty array for
 * null or empty input. Otherwise it maps element by element, in order, through a private builder.
 * The builders convert cost-unit figures with one shared factory and build each report URI through
 * UriUtil from an id and the caller's scope. Each builder finishes through
 * populateReportProperties, which sets the URI and display name. License reports nest product
 * reports by calling createProductReports on their aggregated product utilizations.
 */
package com.vmware.license.client.cis.reports.impl;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.BaseReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.vim.binding.cis.license.report.ReportAssetUtilization;
import com.vmware.vim.binding.cis.license.report.ReportLicenseInfo;
import com.vmware.vim.binding.cis.license.report.ReportLicenseUtilization;
import com.vmware.vim.binding.cis.license.report.ReportProduct;
import com.vmware.vim.binding.cis.license.report.ReportProductUtilization;
import com.vmware.vim.binding.cis.license.report.SerialKeyReportLicenseInfo;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.net.URI;

/**
 * Creates {@link BaseReport}s from license service report data.
 */
public class ReportUtil {

    /**
     * One factory instance shared by every builder; product reports pass it both usage and limit,
     * while asset reports pass only usage.
     */
    private static final CostUnitFactory COST_UNIT_FACTORY = CostUnitReportFactory.INSTANCE;

    /**
     * All members are static, so an instance carries no state.
     */
    public ReportUtil() {
        // Utility constructor
    }

    /**
     * Creates a list of {@link ProductReport}s.
     */
    public static ProductReport[] createProductReports(
            ReportProductUtilization[] reportProductUtilizations, LicenseReportScope licenseReportScope) {

        // Null and empty input both yield a fresh zero-length array, so callers never get null
        // back.
        if (ArrayUtil.isNullOrEmpty(reportProductUtilizations)) {
            return new ProductReport[0];
        }

        // The result keeps the input's order and length: element i of the output is built from
        // element i of the input.
        ProductReport[] productReports = new ProductReport[reportProductUtilizations.length];

        for (int i = 0; i < reportProductUtilizations.length; i++) {
            productReports[i] = createProductReport(reportProductUtilizations[i], licenseReportScope);
        }

        return productReports;
    }

    /**
     * Creates a list of {@link LicenseReport}s.
     */
    public static LicenseReport[] createLicenseReports(
            ReportLicenseUtilization[] reportLicenseUtilizations, LicenseReportScope licenseReportScope) {

        if (ArrayUtil.isNullOrEmpty(reportLicenseUtilizations)) {
            return new LicenseReport[0];
        }

        // A null element is handed on to createLicenseReport, which checks it with
        // ValidationUtil.paramsNotNull before reading any getter.
        LicenseReport[] licenseReports = new LicenseReport[reportLicenseUtilizations.length];

        for (int i = 0; i < reportLicenseUtilizations.length; i++) {
            licenseReports[i] = createLicenseReport(reportLicenseUtilizations[i], licenseReportScope);
        }

        return licenseReports;
    }

    /**
     * Creates a list of {@link AssetReport}s.
     */
    public static AssetReport[] createAssetReports(
            ReportAssetUtilization[] reportAssetUtilizations, LicenseReportScope licenseReportScope) {

        if (ArrayUtil.isNullOrEmpty(reportAssetUtilizations)) {
            return new AssetReport[0];
        }

        // Same index-for-index mapping as the product and license variants, with each element
        // built by createAssetReport.
        AssetReport[] assetReports = new AssetReport[reportAssetUtilizations.length];

        for (int i = 0; i < reportAssetUtilizations.length; i++) {
            assetReports[i] = createAssetReport(reportAssetUtilizations[i], licenseReportScope);
        }

        return assetReports;
    }

    /**
     * Creates a {@link LicensingDataDumpReport}s.
     */
    public static LicensingDataDumpReport createLicensingDataDumpReport(
            byte[] licenseUsageDump, LicenseReportScope licenseReportScope) {

        LicensingDataDumpReport licensingDataDumpReport = new LicensingDataDumpReport();
        // The dump bytes are stored as given; no check is made here for null or empty content.
        licensingDataDumpReport.setLicenseUsageDump(licenseUsageDump);

        URI licensingDataDumpReportUri = UriUtil.buildLicensingDataDumpReportUri(licenseReportScope);
        // The dump has no natural name, so null is passed as the report name.
        populateReportProperties(licensingDataDumpReport,
                licensingDataDumpReportUri, null);

        return licensingDataDumpReport;
    }

    /**
     * Builds one product report: cost units from aggregated usage and limit, the zero-limit flag
     * copied through, and URI and name taken from the nested product.
     */
    private static ProductReport createProductReport(
            ReportProductUtilization reportProductUtilization, LicenseReportScope licenseReportScope) {

        // Checked here, before any getter on the element is called.
        ValidationUtil.paramsNotNull(reportProductUtilization);

        ProductReport productReport = new ProductReport();

        CostUnit[] costUnits = COST_UNIT_FACTORY.createCostUnits(
                reportProductUtilization.getAggregatedCostUnitsUsage(),
                reportProductUtilization.getAggregatedCostUnitsLimit());
        productReport.setCostUnits(costUnits);
        // Copied unchanged from the binding; nothing in this class reads or interprets it.
        productReport.setTreatZeroLimitAsNoCapacity(
                reportProductUtilization.getTreatZeroLimitAsNoCapacity());

        ReportProduct reportProduct = reportProductUtilization.getProduct();
        // The URI comes from the product id and the scope, and the name comes from the same
        // product object, so both describe one product.
        URI productReportUri = UriUtil.buildProductReportUri(reportProduct.getId(),
                licenseReportScope);
        populateReportProperties(productReport, productReportUri, reportProduct.getName());

        return productReport;
    }

    /**
     * Shared last step of every builder; the name may be null, as it is for the data dump report.
     */
    private static void populateReportProperties(BaseReport report, URI uri, String name) {
        report.setUri(uri);
        report.setName(name);
    }

    /**
     * Builds one license report whose product reports come from a call to createProductReports, so
     * a license with null or empty aggregated products gets an empty product array.
     */
    private static LicenseReport createLicenseReport(
            ReportLicenseUtilization reportLicenseUtilization, LicenseReportScope licenseReportScope) {

        ValidationUtil.paramsNotNull(reportLicenseUtilization);

        LicenseReport licenseReport = new LicenseReport();

        ProductReport[] productReports = createProductReports(
                reportLicenseUtilization.getAggregatedProductsUtilization(), licenseReportScope);
        licenseReport.setProductReports(productReports);

        ReportLicenseInfo reportLicenseInfo = reportLicenseUtilization.getLicense().getInfo();
        // Serial keys are set only when the license info is the serial-key subtype; for any other
        // info type they are left at the report's default.
        if (reportLicenseInfo instanceof SerialKeyReportLicenseInfo) {
            licenseReport.setSerialKeys(((SerialKeyReportLicenseInfo) reportLicenseInfo).getSerialKeys());
        }

        URI licenseReportUri = UriUtil.buildLicenseReportUri(
                reportLicenseUtilization.getLicense().getId(), licenseReportScope);
        // The URI uses the license id, while the name comes from the license's info object rather
        // than from the license itself.
        populateReportProperties(licenseReport, licenseReportUri, reportLicenseInfo.getName());

        return licenseReport;
    }

    /**
     * Builds one asset report that carries cost-unit usage only.
     */
    private static AssetReport createAssetReport(
            ReportAssetUtilization reportAssetUtilization, LicenseReportScope licenseReportScope) {

        ValidationUtil.paramsNotNull(reportAssetUtilization);

        AssetReport assetReport = new AssetReport();

        // A null limit is passed because asset reports record usage alone; no limit is read from
        // the binding.
        CostUnit[] costUnitUsage = COST_UNIT_FACTORY.createCostUnits(
                reportAssetUtilization.getAggregatedCostUnitsUsage(), null);
        assetReport.setCostUnitUsage(costUnitUsage);

        URI assetReportUri = UriUtil.buildAssetReportUri(
                reportAssetUtilization.getAsset().getId(), licenseReportScope);
        // The name is read from the asset's info object, while the URI above uses the asset id.
        populateReportProperties(assetReport, assetReportUri,
                reportAssetUtilization.getAsset().getAssetInfo().getName());

        return assetReport;
    }

}
