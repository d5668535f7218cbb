/*
 * Serves license reports by delegating to a ReportEditor. Its only special query is the
 * licenseReports relation from exactly one ProductReport parent, answered with that product
 * report's license reports. Other relations or parent sets go to the inherited handling.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.LicenseReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("CisLicenseReport")
public class LicenseReportDataProviderAdapterImpl
extends BaseReportDataProviderAdapterImpl<LicenseReport>{

   private static final String RELATION_LICENSE_REPORTS = "licenseReports";
   private final ReportEditor _reportEditor;

   /**
    * Requires the relation name and, as checked by UriUtil, a single parent URI of type
    * ProductReport. This check is what makes the cast in getProductReportUri hold.
    */
   private static boolean canHandleRelation(final Object[] parents, final String relation) {
      return RELATION_LICENSE_REPORTS.equals(relation) && UriUtil.containsSingleUriWithType(parents, "ProductReport");
   }

   /**
    * Assumes canHandleRelation has already confirmed that parents holds one URI. Without that
    * check, the index or the cast could throw.
    */
   private static URI getProductReportUri(final Object[] parents) {
      return (URI) parents[0];
   }

   public LicenseReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      super();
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
   protected URI getUri(final LicenseReport object) {
      return object.getUri();
   }

   @Override
   protected LicenseReport[] getRelatedObjects(final Object[] parentOjbects, final String relation) {
      if (!canHandleRelation(parentOjbects, relation)) {
         return super.getRelatedObjects(parentOjbects, relation);
      }
      return _reportEditor.getLicenseReportsForProduct(getProductReportUri(parentOjbects));
   }
}
