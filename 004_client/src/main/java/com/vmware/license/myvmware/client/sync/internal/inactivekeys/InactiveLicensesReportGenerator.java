package com.vmware.license.myvmware.client.sync.internal.inactivekeys;

import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;

/**
 * Builds a single report from all inactive keys; the flag chooses whether the report content is
 * compressed.
 */
public interface InactiveLicensesReportGenerator {

   /**
    * Generates an inactive licenses report
    * @throws InactiveLicensesReportWriteException if the report can't be written because of issues
    *    while writing
    */
   InactiveLicensesReport generateReport(InactiveLicensesReportData[] inactiveLicensesData,
         boolean shouldCompressContents) throws InactiveLicensesReportWriteException;
}
