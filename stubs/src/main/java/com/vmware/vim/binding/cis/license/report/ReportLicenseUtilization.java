/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class ReportLicenseUtilization {

   private ReportLicense _license;

   private ReportProductUtilization[] _aggregatedProductsUtilization;

   public ReportLicense getLicense() {
      return _license;
   }

   public void setLicense(ReportLicense license) {
      _license = license;
   }

   public ReportProductUtilization[] getAggregatedProductsUtilization() {
      return _aggregatedProductsUtilization;
   }

   public void setAggregatedProductsUtilization(ReportProductUtilization[] aggregatedProductsUtilization) {
      _aggregatedProductsUtilization = aggregatedProductsUtilization;
   }
}
