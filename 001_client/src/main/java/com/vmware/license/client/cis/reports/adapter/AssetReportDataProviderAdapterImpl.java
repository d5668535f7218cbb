/*
 * Serves AssetReport objects to the data query layer by delegating to a ReportEditor. The one
 * special query is a relational constraint on the assetReports relation whose related-object
 * constraint is composite. From it, an identity constraint supplies the product report URI, and
 * property constraints supply the license report URI and the cost unit id. The editor is called
 * only when both URIs are found; every other request falls through to the inherited handling.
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
public class AssetReportDataProviderAdapterImpl
extends BaseReportDataProviderAdapterImpl<AssetReport>{

   private static final String PROPERTY_NAME_LICENSE_REPORT_URI = "licenseReportUri";
   private static final String PROPERTY_NAME_COST_UNIT_ID       = "costUnitId";
   private static final String RELATION_ASSET_REPORTS           = "assetReports";

   private final ReportEditor _reportEditor;

   public AssetReportDataProviderAdapterImpl(final ReportEditor reportEditor) {
      super();
      _reportEditor = reportEditor;
   }

   @Override
   protected BasePropertyProviderBean<AssetReport> getPropertyProvider() {
      return new AssetReportPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "AssetReport";
   }

   @Override
   protected URI getUri(final AssetReport object) {
      return object.getUri();
   }

   @Override
   protected AssetReport[] getObjectsByRelationalConstraint(final RelationalConstraint constraint) {
      // Both checks must pass, so any other relation or a non-composite nested constraint goes
      // straight to the superclass.
      if (RELATION_ASSET_REPORTS.equals(constraint.relation) && constraint.constraintOnRelatedObject instanceof CompositeConstraint) {
         CompositeConstraint compositeConstraint = (CompositeConstraint) constraint.constraintOnRelatedObject;
         String costUnitId     = null;
         URI licenseReportUri  = null;
         URI productReportUri  = null;

         // Unknown property names and non-URI identity targets are ignored. A repeated property or
         // identity constraint overwrites the earlier one, so the last occurrence wins.
         for (Constraint nestedConstraint : compositeConstraint.nestedConstraints) {
            if (nestedConstraint instanceof PropertyConstraint) {
               PropertyConstraint propertyConstraint = (PropertyConstraint) nestedConstraint;
               if (PROPERTY_NAME_COST_UNIT_ID.equals(propertyConstraint.propertyName)) {
                  // This cast, like the URI cast below, throws ClassCastException if the
                  // constraint value has a different type.
                  costUnitId = (String) propertyConstraint.comparableValue;
               } else if (PROPERTY_NAME_LICENSE_REPORT_URI.equals(propertyConstraint.propertyName)) {
                  licenseReportUri = (URI) propertyConstraint.comparableValue;
               }

            } else if (nestedConstraint instanceof ObjectIdentityConstraint) {
               ObjectIdentityConstraint objectIdentityConstraint = (ObjectIdentityConstraint) nestedConstraint;
               if (objectIdentityConstraint.target instanceof URI) {
                  productReportUri = (URI) objectIdentityConstraint.target;
               }
            }
         }
         // costUnitId is optional and may reach the editor as null. A missing license or product
         // report URI skips the editor entirely.
         if (licenseReportUri != null && productReportUri != null) {
            return _reportEditor.getAssetReports(productReportUri, licenseReportUri, costUnitId);
         }
      }

      return super.getObjectsByRelationalConstraint(constraint);
   }
}
