/*
 * Checks the usage report queries against one shared HostProgram started as "administrator".
 * Queries are chained: the product report for 2026 supplies the URI that selects its licence
 * reports through a relation, and both URIs then narrow the asset reports. A separate query
 * returns the period's usage dump as CSV bytes.
 */
package com.vmware.license.client.cis.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.vise.data.query.ResultSet;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The usage report jobs from the host program's start, against the licence-service stand-in.
 */
class ReportJobsTest {

   /**
    * Where clause in "scope=<class>{json}" form that ties every query to one VC.
    */
   private static final String SCOPE =
         "scope=com.vmware.license.client.cis.ds.LicenseUiScope{\"id\":\"11111111-aaaa-4bbb-8ccc-000000000001\"}";

   private static HostProgram _host;

   @BeforeAll
   static void start() throws Exception {
      _host = new HostProgram("administrator");
   }

   @AfterAll
   static void stop() {
      _host.close();
   }

   /**
    * Adds the scope plus start and end dates as three where clauses; the dates are yyyy-MM-dd
    * strings.
    */
   private static ResultSet report(String type, String property, String start, String end) throws Exception {
      return _host.query(Arrays.asList(type, property, "--where", SCOPE, "--where", "startDate=" + start,
            "--where", "endDate=" + end));
   }

   /**
    * Asserts no error and returns only the first product report, whose URI the later tests start
    * from.
    */
   private static ProductReport esxReport() throws Exception {
      ResultSet products = report("ProductReport", "productReport", "2026-01-01", "2026-12-31");
      assertNull(products.error);
      return (ProductReport) products.items[0].properties[0].value;
   }

   @Test
   void theProductReportOfAPeriodAndOfAPeriodThatEndsBeforeItStarts() throws Exception {
      ProductReport esx = esxReport();
      assertEquals("Example Hypervisor 8 Enterprise Plus (CPUs)", esx.getName());
      assertEquals(8.0, esx.getCostUnits()[0].getUsage());
      // A period with no usage returns zero items rather than an error.
      assertEquals(0, report("ProductReport", "productReport", "2099-01-01", "2099-12-31").items.length);

      // Swapping start and end yields an error instead of an empty result.
      ResultSet reversed = report("ProductReport", "productReport", "2026-12-31", "2026-01-01");
      assertEquals("The report period ends before it starts.", reversed.error.getMessage());
   }

   @Test
   void theLicenceReportsOfAProductReport() throws Exception {
      // The relation "licenseReports:<product URI>" lists the licence reports of that product.
      ResultSet licenses = _host.query(Arrays.asList("CisLicenseReport", "licenseReport",
            "--relation", "licenseReports:" + esxReport().getUri()));
      LicenseReport license = (LicenseReport) licenses.items[0].properties[0].value;
      assertEquals("Evaluation License", license.getName());
      assertEquals(8.0, license.getProductReports()[0].getCostUnits()[0].getUsage());

      // Replaces one colon-bounded segment of the licence report URI to form a second URI;
      // querying both URIs in one call must not error.
      String earlier = license.getUri().toString().replace(":1767225600000:", ":1735689600000:");
      assertNull(_host.query(Arrays.asList("CisLicenseReport", "licenseReport",
            "--uri", license.getUri().toString(), "--uri", earlier)).error);
   }

   @Test
   void theAssetReportsOfALicenceReportAndCostUnit() throws Exception {
      URI product = esxReport().getUri();
      ResultSet licenses = _host.query(Arrays.asList("CisLicenseReport", "licenseReport",
            "--relation", "licenseReports:" + product));
      URI license = ((LicenseReport) licenses.items[0].properties[0].value).getUri();

      // The asset reports of the product are narrowed by licence report URI and by cost unit;
      // three assets match.
      ResultSet assets = _host.query(Arrays.asList("AssetReport", "assetReport", "--relation", "assetReports:" + product,
            "--related", "licenseReportUri=" + license, "--related", "costUnitId=cpuPackage"));
      assertEquals(3, assets.items.length);
      AssetReport first = (AssetReport) assets.items[0].properties[0].value;
      assertEquals("esx-01.example.test", first.getName());
      assertEquals(2.0, first.getCostUnitUsage()[0].getUsage());
   }

   @Test
   void theUsageDumpOfAPeriod() throws Exception {
      ResultSet dumps = report("LicensingDataDumpReport", "licensingDataDumpReport", "2026-01-01", "2026-12-31");
      LicensingDataDumpReport dump = (LicensingDataDumpReport) dumps.items[0].properties[0].value;
      // The dump is raw bytes, decoded here as UTF-8 CSV with host, product, licence, cost unit
      // and usage columns.
      String csv = new String(dump.getLicenseUsageDump(), StandardCharsets.UTF_8);
      assertTrue(csv.contains("esx-01.example.test,Example Hypervisor 8 Enterprise Plus,urn:license:evaluation,cpuPackage,2"), csv);
   }
}
