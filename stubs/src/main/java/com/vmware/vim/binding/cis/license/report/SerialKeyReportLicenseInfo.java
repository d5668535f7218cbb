/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class SerialKeyReportLicenseInfo extends ReportLicenseInfo {

   private String[] _serialKeys;

   public String[] getSerialKeys() {
      return _serialKeys;
   }

   public void setSerialKeys(String[] serialKeys) {
      _serialKeys = serialKeys;
   }
}
