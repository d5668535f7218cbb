/*
 * Turns inactive-license report data into a CSV report held in memory, optionally gzip-compressed.
 * generateReport sets up the output stream and a RecordWriter with the schema's column names, then
 * writeReportData calls writeInactiveLicenseData for each entry. Subclasses may override that
 * method to filter replacements before writeInactiveLicenseRecords writes one row per replacement
 * license through buildRecordItems. The number of entries that produced at least one row decides
 * whether a report object is returned at all.
 */
package com.vmware.license.myvmware.client.sync.internal.inactivekeys.impl;

import com.vmware.cis.license.common.misc.DateUtil;
import com.vmware.license.myvmware.client.sync.internal.AccountDetails;
import com.vmware.license.myvmware.client.sync.internal.ActivityDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.RecordWriter;
import com.vmware.license.myvmware.client.sync.internal.RecordWriterFactory;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportData;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportGenerator;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportUtil;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.InactiveLicensesReportWriteException;
import com.vmware.license.myvmware.client.sync.internal.inactivekeys.impl.InactiveLicensesReportSchema.Columns;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;
import com.vmware.vim.binding.impl.cis.license.management.InactiveLicensesReportImpl;
import com.vmware.vim.binding.impl.vmodl.BinaryImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Internal implementation of the {@link InactiveLicensesReportGenerator}
 */
public class InactiveLicensesReportGeneratorImpl implements InactiveLicensesReportGenerator {

   // Format of the generated report
   private static final String INACTIVE_LICENSES_REPORT_VERSION = "csv";

   private final RecordWriterFactory _recordWriterFactory;

   public InactiveLicensesReportGeneratorImpl(RecordWriterFactory recordWriterFactory) {
      _recordWriterFactory = recordWriterFactory;
   }

   @Override
   public final InactiveLicensesReport generateReport(
            InactiveLicensesReportData[] inactiveLicensesData, boolean shouldCompressReport)
         throws InactiveLicensesReportWriteException {
      // Declared outside the try so the finally block can close it even when writing fails.
      RecordWriter reportWriter = null;
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         OutputStream outputStream = baos;
         // Compression only wraps the in-memory buffer, so baos ends up holding the final bytes
         // whether compressed or not.
         if (shouldCompressReport) {
            outputStream = new GZIPOutputStream(outputStream);
         }

         reportWriter =
               _recordWriterFactory.getRecordWriter(outputStream, Columns.getColumnNames());
         int inactiveLicensesCount = writeReportData(reportWriter, inactiveLicensesData);

         // Flushing goes from outer to inner: the record writer pushes pending rows into
         // outputStream, then outputStream into the buffer. finish() then writes the gzip trailer;
         // without it the bytes read from baos would be an incomplete gzip stream.
         reportWriter.flush();
         outputStream.flush();
         if (shouldCompressReport) {
            ((GZIPOutputStream) outputStream).finish();
         }
         byte[] content = baos.toByteArray();
         InactiveLicensesReportImpl impl = null;

         // When no entry wrote a row, null is returned instead of a report, so callers must handle
         // null.
         if (inactiveLicensesCount > 0) {
            impl = new InactiveLicensesReportImpl(
                  new BinaryImpl(content),
                  INACTIVE_LICENSES_REPORT_VERSION,
                  inactiveLicensesCount);
         }
         return impl;
      } catch (IOException e) {
         // Only IOException from writing or compressing is wrapped; runtime exceptions propagate
         // unchanged.
         throw new InactiveLicensesReportWriteException(
               "Failed to generate inactive licenses report", e);
      } finally {
         if (reportWriter != null) {
            try {
               // Close failures are swallowed so they neither discard the result nor replace an
               // exception already being thrown.
               reportWriter.close();
            } catch (IOException ignored) {
               // ignore
            }
         }
      }
   }

   /**
    * Counts inactive entries, not rows: an entry with three replacement licenses writes three rows
    * but adds one to the count.
    */
   protected final int writeReportData(
            RecordWriter reportWriter, InactiveLicensesReportData[] inactiveLicensesData)
         throws IOException {
      int inactiveLicensesCount = 0;
      for (InactiveLicensesReportData inactiveLicenseData : inactiveLicensesData) {
         if (writeInactiveLicenseData(reportWriter, inactiveLicenseData)) {
            ++inactiveLicensesCount;
         }
      }
      return inactiveLicensesCount;
   }

   /** Returns true if at least one record for the specific inactive license has been written into
    * the provided {@code reportWriter}. */
   protected boolean writeInactiveLicenseData(
            RecordWriter reportWriter, InactiveLicensesReportData inactiveLicenseData)
         throws IOException {
      // Replacement order follows the map's key iteration order, and the first replacement
      // supplies the account and activity details for the whole entry.
      List<LicenseKeyDetails> replacementMyVMwareLicenses =
            new ArrayList<LicenseKeyDetails> (
                  inactiveLicenseData.replacementMyVMwareLicenseToDecodedLicenseInfo.keySet());
      ActivityDetails activityDetails =
            InactiveLicensesReportUtil.findActivityForSerialKey(inactiveLicenseData.inactiveSerialKey,
                  replacementMyVMwareLicenses.get(0).activityDetails);

      return writeInactiveLicenseRecords(
            reportWriter,
            inactiveLicenseData.inactiveSerialKey,
            inactiveLicenseData.inventoryLicense,
            replacementMyVMwareLicenses.get(0).accountDetails,
            activityDetails,
            replacementMyVMwareLicenses);
   }

   /**
    * Writes one row per replacement in list order and passes the position, so only the first row
    * carries the inactive-key columns. An empty list writes nothing and returns false.
    */
   protected final boolean writeInactiveLicenseRecords(
         RecordWriter reportWriter,
         String inactiveSerialKey,
         License inventoryLicense,
         AccountDetails accountDetails,
         ActivityDetails activityDetails,
         List<LicenseKeyDetails> replacementMyVMwareLicenses)
         throws IOException {
      for (int i = 0; i < replacementMyVMwareLicenses.size(); i++) {
         LicenseKeyDetails replacementMyVMwareLicense = replacementMyVMwareLicenses.get(i);
         String[] recordItems =
               buildRecordItems(
                     inactiveSerialKey,
                     inventoryLicense,
                     accountDetails,
                     activityDetails,
                     replacementMyVMwareLicense,
                     i);
         reportWriter.writeRecord(recordItems);
      }
      return replacementMyVMwareLicenses.size() != 0;
   }

   /**
    * Builds one row as an array sized to the column count and indexed by column ordinal; unset
    * cells stay null. For an inactive key with two replacements, row 0 fills the account, product,
    * inactive key, quantity, unit and activity columns plus the replacement columns, while row 1
    * fills only the four replacement columns.
    */
   private static String[] buildRecordItems(
         String inactiveKey,
         License inventoryLicense,
         AccountDetails accountDetails,
         ActivityDetails activityDetails,
         LicenseKeyDetails replacementLicense,
         int replacementLicenseIndex) {
      String[] items = new String[Columns.values().length];
      if (replacementLicenseIndex == 0) {
         items[Columns.ACCOUNT_NAME.getColumnIndex()] = accountDetails.accountName;
         items[Columns.ACCOUNT_NUMBER.getColumnIndex()] = accountDetails.accountNumber;
         // Product name and quantity come from the inventory license's first restriction and that
         // restriction's first cost-unit limit.
         items[Columns.PRODUCT_NAME.getColumnIndex()] =
               inventoryLicense.getInfo().getRestrictions()[0].getProduct().getName();
         items[Columns.INACTIVE_KEY.getColumnIndex()] = inactiveKey;
         CostUnitLimit costUnitLimit =
               inventoryLicense.getInfo().getRestrictions()[0].getCostUnitsLimit()[0];
         items[Columns.LICENSE_QUANTITY.getColumnIndex()] = Long.toString(costUnitLimit.getValue());
         // The unit for the inactive key is taken from the replacement license, so both unit
         // columns in row 0 hold the same value.
         items[Columns.UNIT_OF_MEASURE.getColumnIndex()] = replacementLicense.unitOfMeasure;

         // Without a matching activity, the three activity columns stay null.
         if (activityDetails != null) {
            items[Columns.ACTIVITY_TYPE.getColumnIndex()] = activityDetails.activity;

            items[Columns.ACTIVITY_DATE.getColumnIndex()] = formatISODateShortOrReturnNull(activityDetails.activityDate);
            items[Columns.PERFORMED_BY.getColumnIndex()] = activityDetails.performedBy;
         }
      }
      items[Columns.REPLACEMENT_KEY.getColumnIndex()] = replacementLicense.licenseKey;
      items[Columns.PRODUCT_NAME_REPLACEMENT_KEY.getColumnIndex()] =
         replacementLicense.productName;
      items[Columns.LICENSE_QUANTITY_REPLACEMENT_KEY.getColumnIndex()] =
            String.valueOf(replacementLicense.licenseQuantity);
      items[Columns.UNIT_OF_MEASURE_REPLACEMENT_KEY.getColumnIndex()] =
         replacementLicense.unitOfMeasure;
      return items;
   }

   /**
    * Any exception from the date formatter leaves the Activity Date cell null instead of failing
    * the whole report.
    */
   private static String formatISODateShortOrReturnNull(Date date) {
      try {
         return DateUtil.formatISODateShort(date);
      } catch (Exception e) {
         return null;
      }
   }
}
