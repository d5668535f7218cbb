/*
 * Supplies a ReportReader for a CSV license inventory report by wrapping the given input stream in
 * a new CSV reader; no state is kept between calls.
 */
package com.vmware.license.myvmware.client.sync.internal.impl;

import com.vmware.license.myvmware.client.sync.internal.ReportReader;
import com.vmware.license.myvmware.client.sync.internal.ReportReaderFactory;
import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;

import java.io.InputStream;

/**
 * Factory class to instantiate a CsvLicenseInventoryReportReaderImpl.
 * 
 */
public class CsvLicenseInventoryReportReaderFactoryImpl implements
      ReportReaderFactory {

   /**
    * Creates a new CsvLicenseInventoryReportReaderImpl
    * 
    * @param csvReportInputStream
    * @return ReportReader
    * @throws LicenseInventoryReportParseException
    */
   @Override
   public ReportReader getReportReader(InputStream csvReportInputStream) 
         throws LicenseInventoryReportParseException  {
      // The constructor already reads and checks the column names row, so a bad or missing header
      // shows up here as LicenseInventoryReportParseException, before any record is read.
      return new CsvLicenseInventoryReportReaderImpl(csvReportInputStream);
   }
}
