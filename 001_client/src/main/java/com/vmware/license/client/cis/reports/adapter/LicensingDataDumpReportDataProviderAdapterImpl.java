/*
 * Serves data dump reports from a ReportEditor. Only the scope hook is overridden, so a composite
 * query with scope, startDate and endDate is answered with the editor's dump reports for that
 * scope. For URI lookups, the base per-scope hook still returns null.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.LicensingDataDumpReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("LicensingDataDumpReport")
public class LicensingDataDumpReportDataProviderAdapterImpl
extends BaseReportDataProviderAdapterImpl<LicensingDataDumpReport>{

   private final ReportEditor _reportEditor;

   public LicensingDataDumpReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      super();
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

   /**
    * Called by the base class after it has built the scope from the query's three properties.
    */
   @Override
   protected LicensingDataDumpReport[] getObjectsByReportScope(final LicenseReportScope licenseReportScope) {
      return _reportEditor.getLicensingDataDumpReports(licenseReportScope);
   }
}
