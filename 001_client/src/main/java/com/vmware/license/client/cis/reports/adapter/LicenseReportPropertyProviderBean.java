/*
 * Property provider created by the license report adapter; under the CisLicenseReport type, it
 * maps a license report URI to its LicenseReport through the inherited getDataObject lookup.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

public class LicenseReportPropertyProviderBean extends BasePropertyProviderBean<LicenseReport> {

   @type("CisLicenseReport")
   public LicenseReport getLicenseReport(final URI licenseReportUri) {
      return getDataObject(licenseReportUri);
   }
}
