/*
 * Sets up the base dump generator to produce CSV: it names the output file licenseUsageReport.csv
 * and builds the CSV writer for each dump. The writer gets the server ids derived from the given
 * license services as the servers the report was generated for. It also gets the full list of
 * server ids that occur in the dump.
 */
package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.dump.DumpGenerator;
import com.vmware.license.client.report.dump.DumpSigner;
import com.vmware.license.client.report.dump.DumpWriter;

import java.io.OutputStream;
import java.util.Date;

public class CsvDumpGeneratorImpl extends BaseDumpGeneratorImpl implements DumpGenerator {
   private final static String DUMP_FILE_CSV_NAME = "licenseUsageReport.csv";

   protected String getDumpFileName() {
      return DUMP_FILE_CSV_NAME;
   }

   protected DumpWriter createDumpWriter(
         LicenseService[] licenseServices, Date periodStart, Date periodEnd,
         String[] allVcIdsOccuringInDump, DumpSigner dumpSigner,
         OutputStream dumpOutput) {
      // Only the ids from getVcIds reach the writer; the license service objects themselves are
      // not handed on.
      return new CsvDumpWriterImpl(
            periodStart, periodEnd,
            getVcIds(licenseServices), allVcIdsOccuringInDump, dumpSigner, dumpOutput);
   }
}
