/*
 * Property provider created by the data dump report adapter; it answers requests for the
 * LicensingDataDumpReport type by mapping a report URI to its object through the inherited
 * getDataObject lookup.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

public class LicensingDataDumpReportPropertyProviderBean extends BasePropertyProviderBean<LicensingDataDumpReport> {

   @type("LicensingDataDumpReport")
   public LicensingDataDumpReport getLicensingDataDumpReport(final URI dataDumpReportUri) {
      return getDataObject(dataDumpReportUri);
   }
}
