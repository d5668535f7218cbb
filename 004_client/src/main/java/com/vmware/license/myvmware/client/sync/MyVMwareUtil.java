package com.vmware.license.myvmware.client.sync;

import com.vmware.cis.license.common.serialization.DeserializeException;
import com.vmware.license.myvmware.client.sync.internal.LicenseMetadataUtil;
import com.vmware.license.myvmware.client.sync.internal.LicenseReportUtil;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.io.IOException;
import java.util.Map;

/**
 * Provides functionality for retrieving the contents of an inactive licenses report, decoding license metadata
 * stored and determining if a license has active support.
 */
public class MyVMwareUtil {

   /**
    * Builds a MyVMwareLicenseReport object from a given byte[].
    *
    * @param reportByteArray
    *    The raw bytes from which the report will be constructed.
    *
    * @return
    *    A <code>MyVMwareLicenseReport</code> object containing
    *    zipped report data.
    * @throws IOException
    *    If an error occurs while building the report object.
    */
   public static MyVMwareLicenseReport buildMyVMwareLicenseReport(byte[] reportByteArray) throws IOException {
      // The caller passes uncompressed bytes. This call gzip-compresses them before wrapping, so
      // the report always holds compressed data.
      MyVMwareLicenseReport report = LicenseReportUtil.buildMyVMwareLicenseReport(reportByteArray);
      return report;
   }

   /**
    * Decodes the given data using the specified version and returns an array containing
    * metadata properties.
    *
    * @param data
    *    The bytes to be decoded.
    * @param version
    *    The version to use.
    * @return
    *    An array containing the metadata properties in the input data,
    *    or <code>null</code> if the data could not be decoded.
    */
   public static KeyAnyValue[] decodeLicenseMetadata(byte[] data, String version) {
      KeyAnyValue[] result = null;
      // Any DeserializeException ends up as a null result, for example a version other than "dev"
      // or data that is not gzip JSON. Callers must check for null rather than catch an exception.
      try {
         result = LicenseMetadataUtil.decodeLicenseMetadata(data, version);
      } catch (DeserializeException e) {
         // Ignored; null is returned.
      }
      return result;
   }

   /**
    * Gets a byte[] containing the de-compressed data from an inactive licenses report.
    *
    * @param report
    *    The inactive license report.
    * @return
    *    The byte contents of the report.
    * @throws IOException
    *    If an error occurs while de-compressing the report data.
    */
   public static byte[] getInactiveLicensesReportContent(InactiveLicensesReport report) throws IOException {
      // The lower-level call reads report.getData() without a check, so a null report or null data
      // is answered with null here instead.
      if(report == null || report.getData() == null) {
         return null;
      }
      // The report data is treated as gzip and decompressed. Uncompressed data fails with
      // IOException.
      byte[] content =  LicenseReportUtil.getInactiveLicensesReportContent(report);
      return content;
   }

   /**
    * Determines if a license has active support based on its supplied metadata.
    *
    * @param licenseMetadata
    *    The metadata properties.
    * @return
    *    <code>true</code> if the license has active support according to its metadata,
    *    <code>false</code> otherwise.
    */
   public static boolean isLicenseWithActiveSupport(KeyAnyValue[] licenseMetadata) {
      // Null or empty metadata gives false. Otherwise the result is true if at least one
      // contract's coverage end date lies in the future.
      return LicenseMetadataUtil.isLicenseWithActiveSupport(licenseMetadata);
   }

   /**
    * Finds inactive licenses according to a given MyVMware report and inventory license information.
    *
    * @param myVMwareReportData
    *    Inventory license report data.
    * @param inventoryLicenses
    *    The inventory licenses.
    * @return
    *    A map containing all inactive inventory licenses found.
    * @throws LicenseInventoryReportParseException
    *    If an error occurs while parsing the inventory report.
    */
   public static Map<String,License> findInactiveInventoryLicenses(byte[] myVMwareReportData, License[] inventoryLicenses)
                                    throws LicenseInventoryReportParseException {
      // Each call uses a new sync manager, so no state is kept between calls.
      return LicenseReportUtil.findInactiveInventoryLicenses(myVMwareReportData, inventoryLicenses);
   }
}
