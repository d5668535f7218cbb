/*
 * Serves LicensingDataDumpReport objects to the data service. It overrides only the whole-scope
 * query. When the base adapter has built a LicenseReportScope from the scope, startDate and
 * endDate property constraints, the reports come from ReportEditor.getLicensingDataDumpReports.
 * Fetches by URI keep the base default, which returns null for each scope group.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("LicensingDataDumpReport")
public class LicensingDataDumpReportDataProviderAdapterImpl extends BaseReportDataProviderAdapterImpl<LicensingDataDumpReport> {

   private final ReportEditor _reportEditor;

   public LicensingDataDumpReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      _reportEditor = reportEditor;
   }

   @Override
   protected BasePropertyProviderBean<LicensingDataDumpReport> getPropertyProvider() {
      return new LicensingDataDumpReportPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "LicensingDataDumpReport";
   }

   @Override
   protected URI getUri(final LicensingDataDumpReport object) {
      return object.getUri();
   }

   @Override
   protected LicensingDataDumpReport[] getObjectsByReportScope(LicenseReportScope licenseReportScope) {
      return _reportEditor.getLicensingDataDumpReports(licenseReportScope);
   }
}
