package com.vmware.license.myvmware.client.sync.internal.impl;

import com.vmware.cis.license.common.misc.Util;
import com.vmware.license.myvmware.client.sync.internal.RecordWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;

/**
 * This class classifies CSV record writer. It is used to write (serialize) CSV records supplied 
 * as an array of strings.
 * 
 */
public class CsvRecordWriterImpl implements RecordWriter {
   /**
    * The column count is fixed by the header, and every record must have exactly that many values.
    */
   private final CSVPrinter _csvPrinter;
   private final int _columnsCount;

   /**
    * Constructor
    * 
    * @param outputStream
    *       OutputStream
    * @param columnsNames
    *       Record columns names
    * @throws IOException
    *       Thrown if fail to create a class instance.
    */
   public CsvRecordWriterImpl(OutputStream outputStream, final String[] columnsNames) 
         throws IOException {
      if (outputStream == null) {
         throw new IOException("OutputStream cannot be null");
      }

      if (Util.isNullOrEmpty(columnsNames)) {
         throw new IOException("Columns names cannot be null or empty");
      }

      _columnsCount = columnsNames.length;

      // UTF-8 matches the encoding used by the report reader.
      Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
      CSVFormat csvFormat = CSVFormat.DEFAULT;
      // Every field, including the header names, is quoted.
      csvFormat = csvFormat.withQuoteMode(QuoteMode.ALL);
      _csvPrinter = new CSVPrinter(writer, csvFormat);
      _csvPrinter.printRecord((Object[])columnsNames);
   }

   /**
    * Write CSV record
    * 
    * @param recordValues
    *       Record values.
    * @throws IOException
    *       Thrown if fail to write the record.
    */
   @Override
   public void writeRecord(String[] recordValues) throws IOException {
      if (Util.isNullOrEmpty(recordValues)) {
         throw new IOException("Values cannot be null or empty");
      }

      if (recordValues.length != _columnsCount) {
         throw new IOException("Values count does not match the columns count");
      }

      _csvPrinter.printRecord((Object[])recordValues);
   }

   /**
    * Write empty line
    * @throws IOException
    *       Thrown if fail to write empty line.
    */
   @Override
   public void writeEmptyLine() throws IOException {
      // Prints only a record separator. The report reader is configured to ignore such empty
      // lines.
      _csvPrinter.println();
   }

   /**
    * Flush all buffers into this record writer
    * @throws IOException
    *       Thrown if fail to perform flush operation.
    */
   @Override
   public void flush() throws IOException {
      _csvPrinter.flush(); 
   }

   /**
    * Close this record writer
    * @throws IOException
    *       Thrown if fail to perform close operation.
    */
   @Override
   public void close() throws IOException {
      // Closing the printer also closes the wrapped writer and the caller's output stream.
      _csvPrinter.close();     
   }
}
