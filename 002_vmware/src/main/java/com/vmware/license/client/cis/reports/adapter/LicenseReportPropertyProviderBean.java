/*
 * Resolves a CisLicenseReport from its URI through the inherited getDataObject lookup. Its @type
 * annotation binds the getter to the same type name its adapter provides.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

public class LicenseReportPropertyProviderBean extends BasePropertyProviderBean<LicenseReport> {

   @type("CisLicenseReport")
   public LicenseReport getLicenseReport(URI licenseReportUri) {
      LicenseReport licenseReport = getDataObject(licenseReportUri);
      return licenseReport;
   }
}
