/*
 * Serves ProductReport objects by handing both report-scope queries from the base adapter to
 * ReportEditor.getProductReports. A whole-scope query passes a null URI filter, which the editor's
 * contract treats as no filter. A URI query passes one scope group's URIs as the filter.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.ProductReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("ProductReport")
public class ProductReportDataProviderAdapterImpl extends BaseReportDataProviderAdapterImpl<ProductReport> {

   private final ReportEditor _reportEditor;

   public ProductReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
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
   protected URI getUri(ProductReport object) {
      return object.getUri();
   }

   @Override
   protected ProductReport[] getObjectsByUrisAndReportScope(
         URI[] productReportUris, LicenseReportScope licenseReportScope) {
      // The base adapter calls this once per reporting scope, with only the URIs grouped under
      // that scope.
      return _reportEditor.getProductReports(productReportUris, licenseReportScope);
   }

   @Override
   protected ProductReport[] getObjectsByReportScope(
         LicenseReportScope licenseReportScope) {
      // A null filter is disabled by the editor's contract, so every product report in the scope
      // is returned.
      return _reportEditor.getProductReports(null, licenseReportScope);
   }

}
