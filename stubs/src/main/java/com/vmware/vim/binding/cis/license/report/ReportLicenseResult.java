/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class ReportLicenseResult {

   private ReportLicenseUtilization[] _reportLicenseUtilizations;

   public ReportLicenseUtilization[] getReportLicenseUtilizations() {
      return _reportLicenseUtilizations;
   }

   public void setReportLicenseUtilizations(ReportLicenseUtilization[] reportLicenseUtilizations) {
      _reportLicenseUtilizations = reportLicenseUtilizations;
   }
}
