/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class ReportAssetResult {

   private ReportAssetUtilization[] _reportAssetUtilizations;

   public ReportAssetUtilization[] getReportAssetUtilizations() {
      return _reportAssetUtilizations;
   }

   public void setReportAssetUtilizations(ReportAssetUtilization[] reportAssetUtilizations) {
      _reportAssetUtilizations = reportAssetUtilizations;
   }
}
