/*
 * Feeds CSV inventory reports to MyVMwareSyncManagerImpl.previewMyVMwareSync and to MyVMwareUtil,
 * and checks how licenses are matched, flagged and reported. The report helper joins lines with
 * CRLF and ends with one. The license helper builds a License with one serial key and one product
 * restriction limited to 16. Each data row is KEY_PART followed by a row type and the columns of
 * that type. Three cases are covered: a V2 report with an upgrade in its history, a V1 report with
 * a badly written date, and a header with a renamed column.
 */
package com.vmware.license.myvmware.client.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vmware.cis.license.common.misc.GZipUtil;
import com.vmware.cis.license.common.vmodl.VmodlUtil;
import com.vmware.license.myvmware.client.sync.internal.MyVMwareSyncPreviewResult;
import com.vmware.license.myvmware.client.sync.internal.impl.MyVMwareSyncManagerImpl;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException.InvalidReportColumnException;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseResult;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseProductCapability;
import com.vmware.vim.binding.cis.license.LicenseProductRestriction;
import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;
import com.vmware.vim.binding.cis.license.Product;
import com.vmware.vim.binding.cis.license.ProductFamily;
import com.vmware.vim.binding.cis.license.SerialKeyLicenseInfo;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MyVMwareUtilTest {

   /**
    * V1 has 26 columns; Type is the 19th, so each row type starts its own data there.
    */
   private static final String V1_HEADER = "Account Number,Account Name,Product Name,License Key,"
         + "License Quantity,Unit of Measure,Folder Location,License Key Notes,Custom Label 1,"
         + "Custom Label 2,Custom Label 3,Custom Label 4,Custom Label 5,Custom Label 6,Custom Label 7,"
         + "Custom Label 8,Custom Label 9,Custom Label 10,Type,Number,Order Quantity,Order Date,"
         + "License Coverage Start Date,License Coverage End Date,Support Level,ELA Flag";
   /**
    * V2 adds six columns, 27 to 32, that only HISTORY rows fill: PO number, who acted, level,
    * activity date, activity and source keys.
    */
   private static final String V2_HEADER =
         V1_HEADER + ",PO Number,Performed By,Level,Activity Date,Activity,Source Keys";
   /**
    * These are the first 18 columns: account, product, key NEW_KEY, quantity 16, unit CPU, folder,
    * empty notes, custom label 1 and nine empty labels. The trailing comma means appended text
    * begins at Type.
    */
   private static final String KEY_PART = "110000001,Example Corp,Example Hypervisor Enterprise Plus,"
         + "HV7E1-0A1B2-C3D4E-5F6G7-00001,16,CPU,Datacenter East,,east,,,,,,,,,,";
   private static final String OLD_KEY = "HV6S0-AAAAA-BBBBB-CCCCC-00009";
   private static final String NEW_KEY = "HV7E1-0A1B2-C3D4E-5F6G7-00001";

   private static byte[] report(String... lines) {
      // Lines end in CRLF, including the last, so the gzip check below can compare exact bytes.
      return (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8);
   }

   private static License license(String serialKey, String productName) {
      Product product = new Product();
      product.setName(productName);
      product.setFamily(new ProductFamily());
      product.getFamily().setName("Example Hypervisor");
      CostUnitLimit limit = new CostUnitLimit();
      limit.setValue(16);
      LicenseProductRestriction restriction = new LicenseProductRestriction();
      restriction.setProduct(product);
      // One default capability and one cost-unit limit of 16, matching the report's quantity.
      restriction.setCapability(new LicenseProductCapability[] { new LicenseProductCapability() });
      restriction.setCostUnitsLimit(new CostUnitLimit[] { limit });
      SerialKeyLicenseInfo info = new SerialKeyLicenseInfo();
      info.setSerialKeys(new String[] { serialKey });
      info.setRestrictions(new LicenseProductRestriction[] { restriction });
      License license = new License();
      license.setInfo(info);
      return license;
   }

   @Test
   void previewOfAV2ReportMatchesKeysFindsTheUpgradedKeyAndWritesBothReports() throws Exception {
      // Three rows describe the same key. ORDER fills order columns and PO Number. CONTRACT fills
      // coverage start and end, Production support and flag N, with an end date far ahead. HISTORY
      // fills only the V2 activity columns, recording an UPGRADE from a masked source key.
      byte[] data = report(V2_HEADER,
            KEY_PART + "ORDER,ORD-5001,16,2024-02-10,,,,,PO-77,,,,,",
            KEY_PART + "CONTRACT,CTR-7001,,,2024-02-10,2099-02-09,Production,N,,,,,,",
            KEY_PART + "HISTORY,,,,,,,,,buyer@example.com,1,2024-03-01,UPGRADE,HV6S0-*****-*****-*****-00009");
      License oldLicense = license(OLD_KEY, "Example Hypervisor 6 Standard");
      License newLicense = license(NEW_KEY, "Example Hypervisor Enterprise Plus");

      // The two callbacks given here return no license infos and the licenses exactly as passed.
      MyVMwareSyncPreviewResult result = new MyVMwareSyncManagerImpl(false, true).previewMyVMwareSync(
            data, new License[] { oldLicense, newLicense }, keys -> new LicenseInfo[0], licenses -> licenses);

      assertEquals(LicenseInventoryReportParseResult.RESULT_CODE_OK, result.myVMwareReportParseResultCode);
      // Both licenses passed in count toward the inventory total.
      assertEquals(2, result.inventoryLicensesTotal);
      // NEW_KEY is in the License Key column, so its license matches. OLD_KEY appears only in
      // masked form in Source Keys, so its license must not match.
      assertArrayEquals(new License[] { newLicense }, result.matchedLicenses);
      assertEquals(0, result.newLicenses.length);
      // The old license is expected among the inactive, unassigned licenses, not among the new
      // ones.
      assertArrayEquals(new License[] { oldLicense }, result.inactiveUnassignedLicenses);

      // The preview writes into the License passed in: the test reads a myVMwareLicenseDetails
      // value from newLicense's own info properties.
      MyVMwareLicenseDetails details = (MyVMwareLicenseDetails) VmodlUtil.findFirstValue(
            "myVMwareLicenseDetails", newLicense.getInfo().getProperties());
      KeyAnyValue[] metadata = MyVMwareUtil.decodeLicenseMetadata(details.getData().asArray(), "dev");
      assertEquals(NEW_KEY, VmodlUtil.findFirstValue("licenseKey", metadata));
      // findFirstValue returns an Object, so the quantity must be a Long; an Integer 16 would not
      // equal 16L.
      assertEquals(16L, VmodlUtil.findFirstValue("licenseQuantity", metadata));
      // Expected to be true because of the CONTRACT row's coverage end far ahead with Production
      // support.
      assertTrue(MyVMwareUtil.isLicenseWithActiveSupport(metadata));
      // The same bytes decode with "dev" but give null with "v1".
      assertNull(MyVMwareUtil.decodeLicenseMetadata(details.getData().asArray(), "v1"));

      String inactive = new String(
            MyVMwareUtil.getInactiveLicensesReportContent(result.inactiveLicensesReport), StandardCharsets.UTF_8);
      // The inactive report must hold the old key with its quantity, unit, activity and activity
      // date as adjacent quoted fields. The content is passed as the message so a failure shows
      // the whole report.
      assertTrue(inactive.contains("\"" + OLD_KEY + "\",\"16\",\"CPU\",\"UPGRADE\",\"2024-03-01\""), inactive);
      assertTrue(inactive.contains("\"" + NEW_KEY + "\""), inactive);
      assertEquals(1, result.upgradedLicensesReport.getInactiveLicensesTotal());

      byte[] built = MyVMwareUtil.buildMyVMwareLicenseReport(data).getData().asArray();
      // buildMyVMwareLicenseReport gzips the raw report unchanged: decompressing gives back the
      // exact input bytes.
      assertArrayEquals(data, GZipUtil.decompressData(built));
   }

   @Test
   void aV1ReportHasNoHistoryAndItsUnreadableDateIsFlagged() throws Exception {
      // A title line comes before the header, and the rows carry only the V1 columns. The ORDER
      // date uses slashes instead of the dashed form of the other dates.
      byte[] data = report("Licenses of Example Corp", V1_HEADER,
            KEY_PART + "ORDER,ORD-5001,16,10/02/2024,,,,",
            KEY_PART + "CONTRACT,CTR-7001,,,2024-02-10,2020-02-09,Production,N");
      License oldLicense = license(OLD_KEY, "Example Hypervisor 6 Standard");

      MyVMwareSyncPreviewResult result = new MyVMwareSyncManagerImpl(false, true).previewMyVMwareSync(
            data, new License[] { oldLicense }, keys -> new LicenseInfo[0], licenses -> licenses);

      // The title line is accepted. The parse ends with INVALID_DATE from the slashed date rather
      // than a column error, and no inactive report is made.
      assertEquals(LicenseInventoryReportParseResult.RESULT_CODE_INVALID_DATE, result.myVMwareReportParseResultCode);
      assertNull(result.inactiveLicensesReport);
      Map<String, License> inactive = MyVMwareUtil.findInactiveInventoryLicenses(data, new License[] { oldLicense });
      // V1 has no activity or source-key columns, so no inventory license can be found inactive.
      assertTrue(inactive.isEmpty());
   }

   @Test
   void aReportWithAWrongColumnIsRejected() {
      // Renaming one header column is enough for InvalidReportColumnException. The lookup throws
      // before any license is compared.
      byte[] data = report(V2_HEADER.replace("Product Name", "Product"), KEY_PART + "ORDER,,,,,,,,,,,,,");
      assertThrows(InvalidReportColumnException.class,
            () -> MyVMwareUtil.findInactiveInventoryLicenses(data, new License[] { license(OLD_KEY, "x") }));
   }
}
