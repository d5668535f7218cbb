package com.vmware.license.myvmware.client.sync.internal.inventoryreport;

/**
 * Provides functionality for parsing VMware license inventory report
 */
public interface LicenseInventoryReportParser {

   /**
    * Parses byte array that represents CSV or GZIP compressed CSV file and
    * returns {@link LicenseInventoryReportParseResult}
    * 
    * @param csvReportByteArray The CSV report as a byte array
    * @param isCompressed Indicates that the report is gzip compressed
    */
   LicenseInventoryReportParseResult
                   parseCsvReport(byte[] csvReportByteArray, boolean isCompressed)
                                   throws LicenseInventoryReportParseException;
}
