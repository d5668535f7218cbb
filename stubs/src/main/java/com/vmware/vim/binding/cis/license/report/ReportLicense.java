/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

import java.net.URI;

public class ReportLicense {

   private URI _id;

   private ReportLicenseInfo _info;

   public URI getId() {
      return _id;
   }

   public void setId(URI id) {
      _id = id;
   }

   public ReportLicenseInfo getInfo() {
      return _info;
   }

   public void setInfo(ReportLicenseInfo info) {
      _info = info;
   }
}
