/*
 * Queries parametrized properties of the single LicenseReport object, each written as an input
 * class name followed by its JSON. The tests cover edition summaries for one VC and for its linked
 * group, asset summaries of one key, the list of VCs with their service status, and a zipped
 * export. signedDump opens the export and checks the digest at its end. The export test restarts
 * the shared host with an XML dump generator and restores it afterwards.
 */
package com.vmware.license.client.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.license.client.report.ds.AssetReportResult;
import com.vmware.license.client.report.ds.AssetSummary;
import com.vmware.license.client.report.ds.EditionReportResult;
import com.vmware.license.client.report.ds.EditionSummary;
import com.vmware.license.client.report.ds.ExportReportResult;
import com.vmware.license.client.report.ds.LicenseServiceStatus;
import com.vmware.license.client.report.ds.PropertyResult;
import com.vmware.license.client.report.ds.VirtualCenter;
import com.vmware.vise.data.query.ResultSet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The LicenseReport jobs from the host program's start, against the older licence service stand-in
 * of each VC.
 */
class LicenseReportJobsTest {

   private static final String EAST = "11111111-aaaa-4bbb-8ccc-000000000001";
   private static final String INPUT = "com.vmware.license.client.report.ds.ReportInput";
   /**
    * A three-day period shared by every input.
    */
   private static final String PERIOD = "\"periodStart\":\"2026-12-01\",\"periodEnd\":\"2026-12-03\"";
   private static final String REPORT_URI = "urn:vise:LicenseReport:LicenseReport";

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
    * Does no error check; a failed query makes the items access throw instead.
    */
   private static Object report(HostProgram host, String property) throws Exception {
      ResultSet result = host.query(Arrays.asList("LicenseReport", property, "--uri", REPORT_URI));
      return result.items[0].properties[0].value;
   }

   /**
    * get() throws if no summary has that edition name, failing the test.
    */
   private static EditionSummary edition(EditionReportResult result, String name) {
      return Arrays.stream(result.getEditionSummaries()).filter(e -> e.getEditionName().equals(name))
            .findFirst().get();
   }

   @Test
   void editionSummariesOfAVcAndOfItsLinkedGroup() throws Exception {
      EditionReportResult vc = (EditionReportResult) report(_host,
            "editionSummaries=" + INPUT + "{\"vcId\":\"" + EAST + "\"," + PERIOD + "}");
      assertEquals(3, vc.getEditionSummaries().length);
      assertEquals(6, edition(vc, "esx.enterprisePlus.cpuPackage").getAggregatedUsage());

      // vcId "All" with singleVcRequest false aggregates the linked group, raising the esx usage
      // from 6 on EAST to 8.
      EditionReportResult group = (EditionReportResult) report(_host,
            "editionSummaries=" + INPUT + "{\"vcId\":\"All\",\"singleVcRequest\":false," + PERIOD + "}");
      assertEquals(8, edition(group, "esx.enterprisePlus.cpuPackage").getAggregatedUsage());
      assertEquals(2, edition(group, "vc.standard.server").getCurrentUsage());
   }

   @Test
   void assetSummariesOfALicenceKey() throws Exception {
      // The key input adds a licence key, edition and cost unit to the VC and period.
      AssetReportResult result = (AssetReportResult) report(_host, "assetSummaries="
            + "com.vmware.license.client.report.ds.LicenseKeyReportInput{\"vcId\":\"" + EAST + "\"," + PERIOD
            + ",\"licenseKey\":\"00000-00000-00000-00000-00000\",\"editionName\":\"vc.standard.server\","
            + "\"costUnit\":\"server\"}");
      AssetSummary[] assets = result.getAssetSummaries();
      assertEquals(1, assets.length);
      assertEquals("vc-east.example.test", assets[0].getAssetName());
      assertEquals(1.0, assets[0].getAggregatedUsage());
   }

   @Test
   void theVcsWithTheirLicenceServiceStatus() throws Exception {
      VirtualCenter[] vcs = ((PropertyResult) report(_host, "virtualCenters")).getVirtualCenters();
      assertEquals(3, vcs.length);
      assertTrue(Arrays.stream(vcs).allMatch(vc -> vc.getLicenseServiceStatus() == LicenseServiceStatus.OK));
   }

   /**
    * @return the dump's one file, checked to end in the signature of all that comes before it
    */
   private static String signedDump(HostProgram host) throws Exception {
      // Only the first zip entry is read: getNextEntry positions the stream at its data, and
      // readAllBytes stops at the entry's end.
      ExportReportResult result = (ExportReportResult) report(host,
            "export=" + INPUT + "{\"vcId\":\"" + EAST + "\"," + PERIOD + "}");
      try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(result.getContent()))) {
         zip.getNextEntry();
         String dump = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
         // The last newline splits the body from the signature line; the SHA-256 covers everything
         // before that newline, and the lower-case hex digest must appear after it.
         int signature = dump.lastIndexOf('\n');
         byte[] digest = MessageDigest.getInstance("SHA-256")
               .digest(dump.substring(0, signature).getBytes(StandardCharsets.UTF_8));
         assertTrue(dump.substring(signature).contains(HexFormat.of().formatHex(digest)));
         return dump;
      }
   }

   @Test
   void exportAsCsvAndAsXmlEachSigned() throws Exception {
      String csv = signedDump(_host);
      assertTrue(csv.contains("00000-00000-00000-00000-00000,vc.standard.server,server,"));
      // Counts occurrences of "asset:" as split pieces minus one; this holds only while the text
      // does not end in the separator, because trailing empty pieces are dropped.
      assertEquals(8, csv.split("asset:").length - 1);

      // The shared host is closed and the dump generator property is set before a new host starts;
      // the finally block undoes both.
      _host.close();
      System.setProperty("licensing.usage.dumpGeneratorFactory", "xmlDumpGeneratorFactory");
      HostProgram xmlHost = new HostProgram("administrator");
      try {
         String xml = signedDump(xmlHost);
         // In the XML dump the same assets appear as assetId elements.
         assertTrue(xml.contains("<assetId>asset:vc-east</assetId>"));
      } finally {
         xmlHost.close();
         System.clearProperty("licensing.usage.dumpGeneratorFactory");
         _host = new HostProgram("administrator");
      }
   }
}
