/*
 * Turns a report held in memory as bytes, which may be gzip-compressed, into a parse result.
 * parseCsvReport wraps the bytes in a stream, adds a gzip layer when asked, gets a reader from the
 * injected factory and reads the report version. parseReportInt then feeds each row to a details
 * builder created for that version and packs the builder's details and result code into the
 * result. I/O and runtime failures are wrapped in the parse exception, and the reader is closed
 * whenever it was created.
 */
package com.vmware.license.myvmware.client.sync.internal.inventoryreport.impl;

import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetailsBuilder;
import com.vmware.license.myvmware.client.sync.internal.ReportReader;
import com.vmware.license.myvmware.client.sync.internal.ReportReaderFactory;
import com.vmware.license.myvmware.client.sync.internal.impl.LicenseKeyDetailsBuilderImpl;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseResult;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

/**
 * Implements defined in {@link LicenseInventoryReportParser} functionality
 */
public class LicenseInventoryReportParserImpl implements LicenseInventoryReportParser {

   private final ReportReaderFactory _reportReaderFactory;

   public LicenseInventoryReportParserImpl(ReportReaderFactory reportReaderFactory) {
      _reportReaderFactory = reportReaderFactory;
   }

   @Override
   public LicenseInventoryReportParseResult
                        parseCsvReport(byte[] csvReportByteArray, boolean isCompressed)
                                            throws LicenseInventoryReportParseException
   {
      // Declared outside the try so the finally block can close it; it stays null if stream setup
      // or the factory call fails, and then there is nothing to close.
      ReportReader reportReader = null;
      final String parseCsvErrorMessage =
                                        "An error occurred during the report parsing";
      try {
         InputStream inputStream = new ByteArrayInputStream(csvReportByteArray);
         // GZIPInputStream reads the gzip header in its constructor, so compressed input that is
         // malformed already fails here with an IOException.
         if (isCompressed) {
            inputStream = new GZIPInputStream(inputStream);
         }

         reportReader = _reportReaderFactory.getReportReader(inputStream);

         String reportVersion = reportReader.getReportVersion();

         return parseReportInt(reportReader, reportVersion);

      } catch (IOException ioe) {
         throw new LicenseInventoryReportParseException(parseCsvErrorMessage, ioe);
      } catch (RuntimeException rte) {
         throw new LicenseInventoryReportParseException(parseCsvErrorMessage, rte);
      } finally {
         if (reportReader != null) {
            reportReader.close();
         }
      }
   }

   private LicenseInventoryReportParseResult parseReportInt(ReportReader reportReader,
                                                            String reportVersion) {
      LicenseKeyDetailsBuilder builder = new LicenseKeyDetailsBuilderImpl(reportVersion);
      // Every row goes to the same builder, which gathers them until getResult is read after the
      // last row.
      while (reportReader.hasNext()) {
         final String[] items = reportReader.next();
         builder.build(items);
      }

      Collection<LicenseKeyDetails> licenseKeysDetails = builder.getResult();

      // toArray fills the presized array, so an empty report gives an empty array rather than
      // null.
      LicenseInventoryReportParseResult licenseInventoryReportParseResult =
         new LicenseInventoryReportParseResult(licenseKeysDetails.toArray(
            new LicenseKeyDetails[licenseKeysDetails.size()]), builder.getResultCode());

      return licenseInventoryReportParseResult;
   }
}
