/*
 * Serves CisLicenseReport objects. It answers requests for the "licenseReports" relation of a
 * single product report by asking ReportEditor for that product's license reports. Any other
 * relation goes to the base adapter's getRelatedObjects. So does any reference list that UriUtil
 * does not accept as one URI of type ProductReport.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("CisLicenseReport")
public class LicenseReportDataProviderAdapterImpl extends BaseReportDataProviderAdapterImpl<LicenseReport> {

   private static final String RELATION_LICENSE_REPORTS = "licenseReports";

   private final ReportEditor _reportEditor;

   /**
    * Checks if the associated license reports of product report are to be queried.
    *
    * @param objectsRefs
    * @param relation
    * @return true if relation <code>licenseReports</code> is being queried, from a single
    *         product report object.
    */
   private static boolean canHandleRelation(Object[] objectsRefs, String relation) {
      // The relation name is checked first, so UriUtil is consulted only for licenseReports
      // queries.
      return RELATION_LICENSE_REPORTS.equals(relation)
         && UriUtil.containsSingleUriWithType(objectsRefs, "ProductReport");
   }

   private static URI getProductReportUri(Object[] objectsRefs) {
      // The cast relies on canHandleRelation having accepted objectsRefs, so index 0 holds the
      // single product report URI. On an empty array or a non-URI first element it throws.
      URI productReportUri = (URI) objectsRefs[0];
      return productReportUri;
   }

   public LicenseReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      _reportEditor = reportEditor;
   }

   @Override
   protected BasePropertyProviderBean<LicenseReport> getPropertyProvider() {
      return new LicenseReportPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "CisLicenseReport";
   }

   @Override
   protected URI getUri(final LicenseReport licenseReport) {
      return licenseReport.getUri();
   }

   @Override
   protected LicenseReport[] getRelatedObjects(Object[] objectsRefs, String relation) {
      // This guard must run before getProductReportUri, which reads and casts the first reference
      // without checks.
      if (!canHandleRelation(objectsRefs, relation)) {
         return super.getRelatedObjects(objectsRefs, relation);
      }

      URI productReportUri = getProductReportUri(objectsRefs);
      return _reportEditor.getLicenseReportsForProduct(productReportUri);
   }
}
