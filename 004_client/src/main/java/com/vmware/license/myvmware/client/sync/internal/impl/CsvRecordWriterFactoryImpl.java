package com.vmware.license.myvmware.client.sync.internal.impl;

import com.vmware.license.myvmware.client.sync.internal.RecordWriter;
import com.vmware.license.myvmware.client.sync.internal.RecordWriterFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Factory class to instantiate a CsvRecordWriterImpl.
 * 
 */
public class CsvRecordWriterFactoryImpl implements RecordWriterFactory {

   /**
    * Creates a new CsvRecordWriterImpl
    * 
    * @param outputStream
    * @param columnsNames
    * @return RecordWriter
    * @throws IOException
    */
   @Override
   public RecordWriter getRecordWriter(OutputStream outputStream, final String[] columnsNames) 
         throws IOException  {
      // The constructor already prints the column names row, so every writer returned starts with
      // that header. Later records must match its column count.
      return new CsvRecordWriterImpl(outputStream, columnsNames);
   }

}
