/*
 * Steps through report rows as string arrays and exposes the report's version.
 */
package com.vmware.license.myvmware.client.sync.internal;

public interface ReportReader {

   boolean hasNext();

   String[] next();

   String getReportVersion();

   void close();
}
