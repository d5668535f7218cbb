/*
 * Serves AssetReport objects to the data service. It answers one relational query shape itself and
 * passes every other shape to the base adapter. When the relation is "assetReports" and the
 * constraint on the related object is a composite, it takes the cost unit id and license report
 * URI from property constraints and the product report URI from an object identity constraint. It
 * then asks ReportEditor for the matching assets.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ReportEditor;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.type;

import java.net.URI;

@type("AssetReport")
public class AssetReportDataProviderAdapterImpl extends BaseReportDataProviderAdapterImpl<AssetReport> {

   private static final String PROPERTY_NAME_LICENSE_REPORT_URI = "licenseReportUri";
   private static final String PROPERTY_NAME_COST_UNIT_ID = "costUnitId";
   private static final String RELATION_ASSET_REPORTS = "assetReports";

   private final ReportEditor _reportEditor;

   public AssetReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      _reportEditor = reportEditor;
   }

   @Override
   protected BasePropertyProviderBean<AssetReport> getPropertyProvider() {
      // A new property provider bean is created on every call.
      return new AssetReportPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "AssetReport";
   }

   @Override
   protected URI getUri(final AssetReport assetReport) {
      return assetReport.getUri();
   }

   @Override
   protected AssetReport[] getObjectsByRelationalConstraint(
         final RelationalConstraint rc) {
      final String relation = rc.relation;

      // Checks if the client is requesting the asset reports belonging to a specific
      // license report, grouped by cost unit id.
      if (RELATION_ASSET_REPORTS.equals(relation)
            && rc.constraintOnRelatedObject instanceof CompositeConstraint) {
         CompositeConstraint cc = (CompositeConstraint) rc.constraintOnRelatedObject;
         // The cost unit id may stay null and is still passed on; the two URIs are required.
         String costUnitId = null;
         // The license report uri comes as a property constraint, the product
         // report uri as an object identity constraint.
         URI licenseReportUri = null, productReportUri = null;
         // If two constraints carry the same property, the later one wins. Other constraint kinds,
         // other property names and identity targets that are not URIs are ignored.
         for (Constraint constraint : cc.nestedConstraints) {
            if (constraint instanceof PropertyConstraint) {
               PropertyConstraint pc = (PropertyConstraint) constraint;
               if (PROPERTY_NAME_COST_UNIT_ID.equals(pc.propertyName)) {
                  // A comparableValue of another type throws ClassCastException here rather than
                  // being skipped.
                  costUnitId = (String) pc.comparableValue;
               } else if (PROPERTY_NAME_LICENSE_REPORT_URI.equals(pc.propertyName)) {
                  licenseReportUri = (URI) pc.comparableValue;
               }
            } else if (constraint instanceof ObjectIdentityConstraint) {
               ObjectIdentityConstraint oic = (ObjectIdentityConstraint) constraint;
               if (oic.target instanceof URI) {
                  productReportUri = (URI) oic.target;
               }
            }
         }

         // If either URI is missing, the query falls through to the base class. For example, a
         // composite holding only a licenseReportUri property is handled by super.
         if (licenseReportUri != null && productReportUri != null) {
            return _reportEditor.getAssetReports(productReportUri, licenseReportUri, costUnitId);
         }
      }

      return super.getObjectsByRelationalConstraint(rc);
   }
}
