package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.adapter.BaseLicensingObjectsDataProviderAdapterImpl;
import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.reports.LicenseReportScope;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The base web-client data-provider-adapter implementation for license and product reports modules
 */
public abstract class BaseReportDataProviderAdapterImpl<T> extends
      BaseLicensingObjectsDataProviderAdapterImpl<T> {

   /**
    * Property names of the date range in the client's composite constraint; the scope property is
    * matched as "scope" below.
    */
   private static final String START_DATE_PROPERTY_NAME = "startDate";
   private static final String END_DATE_PROPERTY_NAME = "endDate";

   @Override
   protected T[] getObjectsByCompositeConstraint(final CompositeConstraint cc) {
      // Checks if the client is requesting all reports, based on the UI scope.
      LicenseUiScope licenseUiScope = null;
      Date startDate = null, endDate = null;
      final Constraint[] constraints = cc.nestedConstraints;
      // Only top-level property constraints are read; nested composites are ignored and a repeated
      // property keeps its last value.
      for (Constraint constraint : constraints) {
         if (constraint instanceof PropertyConstraint) {
            PropertyConstraint pc = (PropertyConstraint) constraint;
            if ("scope".equals(pc.propertyName)) {
               // Values must be a LicenseUiScope and Dates, or the casts throw ClassCastException.
               licenseUiScope = (LicenseUiScope) pc.comparableValue;
            } else if (START_DATE_PROPERTY_NAME.equals(pc.propertyName)) {
               startDate = (Date) pc.comparableValue;
            } else if (END_DATE_PROPERTY_NAME.equals(pc.propertyName)) {
               endDate = (Date) pc.comparableValue;
            }
         }
      }

      // All three are required; if any is missing the superclass handles the constraint.
      if (licenseUiScope != null && startDate != null && endDate != null) {
         LicenseScope scope = LicenseScopeUtil
               .getLicenseScopeByUiScope(licenseUiScope);
         LicenseReportScope licenseReportScope = new LicenseReportScope(
               scope, startDate, endDate);
         // Subclasses that do not override getObjectsByReportScope return null here.
         return getObjectsByReportScope(licenseReportScope);
      }

      return super.getObjectsByCompositeConstraint(cc);
   }

   @Override
   protected T[] getObjectsByUris(URI[] objectUris) {
      // Nothing to do if nothing was passed for filtering.
      if (ArrayUtil.isNullOrEmpty(objectUris)) {
         return super.getObjectsByUris(objectUris);
      }

      // Split the uris based on the report scope.
      Map<LicenseReportScope, List<URI>> reportScopeToUris = LicenseScopeUtil
            .groupUiObjectsUrisByReportScope(objectUris);

      // Nothing special to do except call the getObjectsByUrisAndReportScope method,
      // if all the given uris belong to the same reporting scope.
      if (reportScopeToUris.size() == 1) {
         // With a single scope the original array is passed through without copying.
         LicenseReportScope reportScope = reportScopeToUris.keySet().iterator().next();
         return getObjectsByUrisAndReportScope(objectUris, reportScope);
      }

      // If the given objects belong to different reporting scopes, fetch them
      // per scope and collect the results.
      final ArrayList<T> result = new ArrayList<>();
      // Holds the last non-null per-scope array. toArray uses it for the runtime element type of
      // T[], which erasure hides, and allocates a new array when the result is larger.
      T[] objects = null;
      for (Map.Entry<LicenseReportScope, List<URI>> entry : reportScopeToUris.entrySet()) {
         // Example: three uris across two scopes give two fetches of 2 and 1 uris, combined in map
         // iteration order.
         URI[] uris = entry.getValue().toArray(new URI[entry.getValue().size()]);
         LicenseReportScope reportScope = entry.getKey();
         T[] scopeObjects = getObjectsByUrisAndReportScope(uris, reportScope);
         if (scopeObjects != null) {
            objects = scopeObjects;
            ArrayUtil.append(result, scopeObjects);
         }
      }

      return objects == null ? null : result.toArray(objects);
   }

   /**
    * Fetches the objects belonging to the given reporting scope; subclasses
    * override it, the default returns null.
    *
    * @param licenseReportScope the reporting scope
    * @return the objects of the reporting scope
    */
   protected T[] getObjectsByReportScope(final LicenseReportScope licenseReportScope) {
      // Default for subclasses without scope queries.
      return null;
   }

   /**
    * Fetches the objects with the given uris belonging to the given reporting
    * scope; subclasses override it, the default returns null.
    *
    * @param objectUris the uris of the objects to fetch
    * @param licenseReportScope the reporting scope
    * @return the matching objects
    */
   protected T[] getObjectsByUrisAndReportScope(URI[] objectUris,
         LicenseReportScope licenseReportScope) {
      // Default for subclasses without uri queries.
      return null;
   }

}
