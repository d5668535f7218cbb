/*
 * Resolves a LicensingDataDumpReport from its URI through the inherited getDataObject lookup. The
 * @type annotation binds the getter to the LicensingDataDumpReport type name used by its adapter.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

public class LicensingDataDumpReportPropertyProviderBean extends BasePropertyProviderBean<LicensingDataDumpReport> {

   @type("LicensingDataDumpReport")
   public LicensingDataDumpReport getLicensingDataDumpReport(URI licensingDumpReportUri) {
      LicensingDataDumpReport report = getDataObject(licensingDumpReportUri);
      return report;
   }
}
