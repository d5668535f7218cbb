package com.vmware.license.myvmware.client.sync.internal.impl;

import com.vmware.license.myvmware.client.sync.internal.ReportReader;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.impl.LicenseInventoryReportSchema;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class classifies a License Inventory Report reader. It is used to read (parse) input stream
 * representing a CSV License Inventory Report.
 * 
 */
public class CsvLicenseInventoryReportReaderImpl implements ReportReader {

   private static final Log _log = LogFactory.getLog(CsvLicenseInventoryReportReaderImpl.class);

   /**
    * Record numbers start at 1 and the limit is checked as greater than this value plus one, so a
    * column names row at record 21 is accepted and one at record 22 fails.
    */
   private static final int REPORT_HEADER_ROWS_COUNT_MAX = 20;
   /**
    * Rows shorter than this are skipped as header rows, and this many leading column names must
    * match the schema.
    */
   private static final int REPORT_COLUMNS_COUNT_MIN = 
         LicenseInventoryReportSchema.COLUMNS_COUNT_V1_REPORT;
   private static final char REPORT_RECORD_ITEMS_DELIMITER = ',';

   private final CSVParser _parser;

   private Iterator<CSVRecord> _recordsIterator;
   /**
    * One record is always read ahead; null means the stream is exhausted.
    */
   private CSVRecord _nextRecord;

   private String _reportVersion;
   // Number of columns in the column names row of this specific CSV.
   private int _actualReportColumnsCount;


   /**
    * Constructor
    * 
    * @param csvReportInputStream
    *       InputStream representing a CSV License Inventory Report.
    * @throws LicenseInventoryReportParseException
    */
   public CsvLicenseInventoryReportReaderImpl(InputStream csvReportInputStream) 
         throws LicenseInventoryReportParseException {
      CSVFormat csvFormat = CSVFormat.DEFAULT;
      csvFormat = csvFormat.withIgnoreEmptyLines(true);
      csvFormat = csvFormat.withIgnoreSurroundingSpaces(true);
      csvFormat = csvFormat.withDelimiter(REPORT_RECORD_ITEMS_DELIMITER);

      try {
         // the report is read as UTF-8 explicitly
         InputStreamReader inputStreamReader = new InputStreamReader(csvReportInputStream, "UTF-8");
         _parser = new CSVParser(inputStreamReader, csvFormat);
      } catch (IOException e) {
         throw new LicenseInventoryReportParseException("Error reading license report", e);
      }

      _recordsIterator = _parser.iterator();

      try {
         initialize();
      } catch (RuntimeException e) {
         // initialize() throws LicenseInventoryReportParseException itself, which is not caught
         // here. Parser errors arrive as RuntimeExceptions wrapping the real cause, so the cause
         // is unwrapped to carry the underlying error.
         Throwable ex = e;
         if (ex.getCause() != null) {
            ex = ex.getCause();
         }
         throw new LicenseInventoryReportParseException("Error reading license report", ex);
      }
   }

   /**
    * @return version of this report
    */
   @Override
   public String getReportVersion() {
      return _reportVersion;
   }

   /**
    * @return if more items to read from the report
    */
   @Override
   public boolean hasNext() {
      // Iteration stops at the first record whose size differs from the column names row, even if
      // well-formed records follow it.
      return  (_nextRecord != null) && (_nextRecord.size() == _actualReportColumnsCount);
   }

   /**
    * @return next item from the report
    */
   @Override
   public String[] next() {
      final CSVRecord currentRecord = _nextRecord;
      if (currentRecord == null) {
         throw new NoSuchElementException("CSV record is null");
      }

      List<String> elementsList = collectElements(currentRecord.iterator());
      // Checked again because callers may call next() without calling hasNext() first.
      if (elementsList.size() != _actualReportColumnsCount) {
         throw new NoSuchElementException("Unexpected CSV record size: " + elementsList.size());
      }

      // Reads ahead before returning so hasNext() reflects the following record. Read errors are
      // skipped here instead of failing this call.
      _nextRecord = readNextRecordSkipOnError();

      return elementsList.toArray(new String[elementsList.size()]);
   }

   @Override
   public void close() {
      // Closing the parser also closes the reader over the caller's stream. Close failures are
      // ignored.
      try {
         _parser.close();
      } catch (IOException e) {
         // Swallow exception here.
      }
   }

   /**
    * The order matters: the names row fixes the version and the expected column count before the
    * first data record is read ahead.
    */
   private void initialize() throws LicenseInventoryReportParseException 
   { 
      // Validate report column names
      final CSVRecord columnNamesRecord = readColumnNamesRecord();
      validateColumnNames(columnNamesRecord);

      _reportVersion = detectReportVersion(columnNamesRecord);
      _actualReportColumnsCount = columnNamesRecord.size();

      _nextRecord = readNextRecordSkipOnError();
   }

   /** 
    * Skip leading header rows and return the row holding the column names
    */
   private CSVRecord readColumnNamesRecord() throws LicenseInventoryReportParseException 
   { 
      CSVRecord columnNamesRecord = null;
      while ((columnNamesRecord = readNextRecord()) != null) {
         // The column names row is to be found within the first header rows
         if (columnNamesRecord.getRecordNumber() > (REPORT_HEADER_ROWS_COUNT_MAX + 1)) {
            // We have skipped more than defined count of rows, with column names has not been found.
            throw new LicenseInventoryReportParseException(
                  "Invalid license report: Column names row is missing");
         }

         // Since report is going to have pretty small number of lines it should be safe to log them.
         if (_log.isDebugEnabled()) {
            _log.debug(columnNamesRecord.toString());
         }

         // A row with enough columns but a different first name is also skipped by falling through
         // the loop.
         if (columnNamesRecord.size() < REPORT_COLUMNS_COUNT_MIN) {
            // Rows with too few columns are skipped as header rows
            continue;
         }

         // we have some chances to find a the name row after checking first column name.
         final String expectedFirstColumnName = 
               LicenseInventoryReportSchema.Columns.values()[0].getColumnName();
         final String actualFirstColumnName = columnNamesRecord.get(0);
         if (expectedFirstColumnName.equalsIgnoreCase(actualFirstColumnName)) {
            break;
         }
      }

      // The report ended before the column names row was found
      if (null == columnNamesRecord) {
         throw new LicenseInventoryReportParseException("Invalid license report: Column names row is missing");
      }

      return columnNamesRecord;
   }

   /**
    * Handling any IO or malformed exceptions while reading CSV records
    * Just jump to the next one record.
    */
   private CSVRecord readNextRecordSkipOnError() {
      // When the iterator fails with an IOException cause, that row is dropped and the next record
      // that reads successfully is dropped as well. The record after it is returned. A failure
      // directly following another one, and other runtime failures, are rethrown. At end of input
      // null is returned.
      boolean rowIsGood = false;
      boolean errorInCurrentRow = false;
      CSVRecord nextRecord = null;
      while (!rowIsGood) {
         try {
            nextRecord = readNextRecord();
            if (errorInCurrentRow) { // Reset error flag after corrupted line has been skipped.
               errorInCurrentRow = false;
               continue;
            }
            rowIsGood = true;
         }
         catch (RuntimeException e) {
            if (e.getCause() instanceof IOException && !errorInCurrentRow) {
               // continue reading next lines
               errorInCurrentRow = true;
               continue;
            }
            // probably something severe; don't hide it
            throw e;
         }
      }

      return nextRecord;
   }

   private CSVRecord readNextRecord() {
      return _recordsIterator.hasNext() ? _recordsIterator.next() : null;
   }

   /**
    * Only the first REPORT_COLUMNS_COUNT_MIN names are compared, in enum order and ignoring case.
    * Extra columns are not checked. The caller only passes rows of at least that size, so get(i)
    * stays in range.
    */
   private static void validateColumnNames(
         CSVRecord columnNamesRecord) 
               throws LicenseInventoryReportParseException {
      // Validate mandatory (non-optional) columns names
      for (int i = 0; i < REPORT_COLUMNS_COUNT_MIN; ++i) {
         final String expectedColumnName = 
               LicenseInventoryReportSchema.Columns.values()[i].getColumnName();
         final String actualColumnName = columnNamesRecord.get(i);
         if (!expectedColumnName.equalsIgnoreCase(actualColumnName)) {
            throw new LicenseInventoryReportParseException.InvalidReportColumnException(
                  String.format("Invalid license report: Unexpected column detected: %s, " + 
                        "should be %s", actualColumnName, expectedColumnName), 
                        actualColumnName, expectedColumnName);
         }
      }
   }

   /**
    * The result is "V2" only if the row has at least the V2 column count and every column added
    * after the last V1 index matches by name. Otherwise it is "V1".
    */
   private static String detectReportVersion(CSVRecord columnNamesRecord) {
      if (columnNamesRecord.size() < LicenseInventoryReportSchema.COLUMNS_COUNT_V2_REPORT) {
         // definitely not V2 report
         return "V1";
      }

      String reportVersion = "V2";

      // Check the names of the columns added in V2 report
      for (int i = LicenseInventoryReportSchema.LAST_COLUMN_IDX_V1_REPORT + 1; 
            i <= LicenseInventoryReportSchema.LAST_COLUMN_IDX_V2_REPORT; ++i) {
         final String expectedColumnName = 
               LicenseInventoryReportSchema.Columns.values()[i].getColumnName();
         final String actualColumnName = columnNamesRecord.get(i);
         if (!expectedColumnName.equalsIgnoreCase(actualColumnName)) {
            // This is v1 report, actually
            reportVersion = "V1";
            break;
         }
      }

      return reportVersion;
   }

   private static List<String> collectElements(Iterator<String> iterator) {
      List<String> elementsList = new ArrayList<String>();
      while (iterator.hasNext()) {
         elementsList.add(iterator.next());
      }

      return elementsList;
   }
}
