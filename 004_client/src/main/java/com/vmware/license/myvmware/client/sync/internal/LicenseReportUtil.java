/*
 * Wraps raw report bytes in a MyVMwareLicenseReport, extracts the bytes of an
 * InactiveLicensesReport, and hands the inactive-license search to a sync manager. By default,
 * building compresses through GZipUtil and reading decompresses; the two-argument overloads let
 * callers skip either step. Checked exceptions from GZipUtil surface as IOException.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.cis.license.common.misc.GZipUtil;
import com.vmware.license.myvmware.client.sync.internal.impl.MyVMwareSyncManagerImpl;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;
import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.impl.cis.license.management.MyVMwareLicenseReportImpl;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;

import java.io.IOException;
import java.util.Map;

public class LicenseReportUtil {

   /**
    * Defaults used by the one-argument overloads: compress when building, decompress when reading.
    */
   private static final boolean DEFAULT_SHOULD_COMPRESS_REPORT = true;
   private static final boolean DEFAULT_SHOULD_DECOMPRESS_INACTIVE_REPORT = true;

   public static MyVMwareLicenseReport buildMyVMwareLicenseReport(byte[] reportByteArray) throws IOException {
      return buildMyVMwareLicenseReport(reportByteArray, DEFAULT_SHOULD_COMPRESS_REPORT);
   }

   public static MyVMwareLicenseReport buildMyVMwareLicenseReport(byte[] reportByteArray, boolean shouldCompressReport)
                                       throws IOException {
      // With false, the given bytes are wrapped as they are.
      if(shouldCompressReport){
         reportByteArray = GZipUtil.compressData(reportByteArray);
      }
      return new MyVMwareLicenseReportImpl(new BinaryImpl(reportByteArray));
   }

   public static byte[] getInactiveLicensesReportContent(InactiveLicensesReport inactiveLicensesReport)
                                    throws IOException {
      return getInactiveLicensesReportContent(inactiveLicensesReport, DEFAULT_SHOULD_DECOMPRESS_INACTIVE_REPORT);
   }

   public static byte[] getInactiveLicensesReportContent(InactiveLicensesReport inactiveLicensesReport,
                                                         boolean shouldDecompress) throws IOException {
      // Both the report and its data must be non-null; MyVMwareUtil checks this before calling,
      // but this method does not.
      byte[] result = inactiveLicensesReport.getData().asArray();
      if(shouldDecompress){
         result = GZipUtil.decompressData(result);
      }
      return result;
   }

   public static Map<String,License> findInactiveInventoryLicenses(byte[] myVMwareLicenseReportData,
                                                           License[] inventoryLicenses)
                                                           throws LicenseInventoryReportParseException {
      // Creates a new manager on each call, with both constructor flags false.
      MyVMwareSyncManager myVMwareSyncManager = new MyVMwareSyncManagerImpl(false, false);
      return myVMwareSyncManager.findInactiveInventoryLicenses(myVMwareLicenseReportData, inventoryLicenses);
   }

}
