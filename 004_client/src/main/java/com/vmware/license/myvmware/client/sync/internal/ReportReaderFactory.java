/*
 * Opens a ReportReader over an input stream; creation may throw
 * LicenseInventoryReportParseException.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;

import java.io.InputStream;

public interface ReportReaderFactory {

   public ReportReader getReportReader(InputStream inputStream) throws LicenseInventoryReportParseException;
}
