/*
 * Serves product reports from a ReportEditor and overrides both base hooks. A scope-only query
 * calls the editor with null product URIs. A URI lookup passes along each batch of URIs that the
 * base class grouped under one report scope. In both cases, the base class builds the scope before
 * calling in.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("ProductReport")
public class ProductReportDataProviderAdapterImpl
extends BaseReportDataProviderAdapterImpl<ProductReport>{

   private final ReportEditor _reportEditor;

   public ProductReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      super();
      _reportEditor = reportEditor;
   }

   @Override
   protected BasePropertyProviderBean<ProductReport> getPropertyProvider() {
      return new ProductReportPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "ProductReport";
   }

   @Override
   protected URI getUri(final ProductReport object) {
      return object.getUri();
   }

   @Override
   protected ProductReport[] getObjectsByReportScope(final LicenseReportScope licenseReportScope) {
      // The null URI array distinguishes this scope-only query from the per-batch lookup below.
      return _reportEditor.getProductReports(null, licenseReportScope);
   }

   @Override
   protected ProductReport[] getObjectsByUrisAndReportScope(final URI[] uris, final LicenseReportScope licenseReportScope) {
      // Called once per scope group, so all the URIs here share the given scope.
      return _reportEditor.getProductReports(uris, licenseReportScope);
   }
}
