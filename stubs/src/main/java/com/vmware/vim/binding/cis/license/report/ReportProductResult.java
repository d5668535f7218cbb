/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class ReportProductResult {

   private ReportProductUtilization[] _reportProductUtilizations;

   public ReportProductUtilization[] getReportProductUtilizations() {
      return _reportProductUtilizations;
   }

   public void setReportProductUtilizations(ReportProductUtilization[] reportProductUtilizations) {
      _reportProductUtilizations = reportProductUtilizations;
   }
}
