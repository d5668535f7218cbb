/*
 * Adds report-scope query handling on top of the general licensing objects adapter. A composite
 * constraint carrying scope, startDate and endDate properties becomes a LicenseReportScope passed
 * to getObjectsByReportScope. URI lookups are grouped by the report scope that LicenseScopeUtil
 * derives for each URI, and each group goes to getObjectsByUrisAndReportScope. Subclasses override
 * those two hooks, which return null here. Queries that match neither path use the inherited
 * behaviour.
 */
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

public abstract class BaseReportDataProviderAdapterImpl<T>
extends BaseLicensingObjectsDataProviderAdapterImpl<T> {

   private static final String START_DATE_PROPERTY_NAME      = "startDate";
   private static final String END_DATE_PROPERTY_NAME        = "endDate";

   @SuppressWarnings("unchecked")
   @Override
   protected T[] getObjectsByCompositeConstraint(final CompositeConstraint constraint) {
      LicenseUiScope licenseUiScope = null;
      Date startDate = null;
      Date endDate   = null;

      // Non-property constraints and unknown property names are skipped. A repeated property name
      // keeps its last value.
      for (Constraint nestedConstraint : constraint.nestedConstraints) {
         if (nestedConstraint instanceof PropertyConstraint) {
            PropertyConstraint propertyConstraint = (PropertyConstraint) nestedConstraint;
            if ("scope".equals(propertyConstraint.propertyName)) {
               licenseUiScope = (LicenseUiScope) propertyConstraint.comparableValue;
            } else if (START_DATE_PROPERTY_NAME.equals(propertyConstraint.propertyName)) {
               startDate = (Date) propertyConstraint.comparableValue;
            } else if (END_DATE_PROPERTY_NAME.equals(propertyConstraint.propertyName)) {
               endDate = (Date) propertyConstraint.comparableValue;
            }
         }
      }

      // All three values are required. If any is missing (for example, no endDate), the superclass
      // handles the whole constraint.
      if (licenseUiScope != null && startDate != null && endDate != null) {
         LicenseScope licenseScope = LicenseScopeUtil.getLicenseScopeByUiScope(licenseUiScope);
         return getObjectsByReportScope(new LicenseReportScope(licenseScope, startDate, endDate));
      }

      return super.getObjectsByCompositeConstraint(constraint);
   }

   @Override
   protected T[] getObjectsByUris(final URI[] uris) {
      // A null or empty array bypasses grouping and goes to the inherited lookup.
      if (ArrayUtil.isNullOrEmpty(uris)) {
         return super.getObjectsByUris(uris);
      }

      Map<LicenseReportScope, List<URI>> urisGroupedByLicenseScope = LicenseScopeUtil.groupUiObjectsUrisByReportScope(uris);
      // With a single group, the caller's array is passed unchanged, with no copying or merging.
      if (urisGroupedByLicenseScope.size() == 1) {
         return getObjectsByUrisAndReportScope(uris, urisGroupedByLicenseScope.keySet().iterator().next());
      }

      List<T> foundObjects = new ArrayList<T>();
      T[] resultObjectsArray = null;
      // Each scope group is fetched separately and each batch is handed to ArrayUtil.append.
      // resultObjectsArray keeps the last non-null batch. For example, batches [a, b], null and
      // [c] keep [c] as the template, and because its length 1 is shorter than the list, toArray
      // allocates a new array of the same runtime type.
      for (Map.Entry<LicenseReportScope, List<URI>> entry : urisGroupedByLicenseScope.entrySet()) {
         T[] batchArray = getObjectsByUrisAndReportScope(entry.getValue().toArray(new URI[entry.getValue().size()]),
                                                         entry.getKey());
         ArrayUtil.append(foundObjects, batchArray);
         if (batchArray != null) {
            resultObjectsArray = batchArray;
         }
      }
      // If every batch came back null, the caller gets null, not an empty array.
      if (resultObjectsArray == null) {
         return null;
      }

      // The last non-null batch array supplies the runtime element type, which generics cannot
      // create. If that array is at least as long as the list, it is overwritten and returned.
      return foundObjects.toArray(resultObjectsArray);
   }

   /**
    * Scope-only query hook. Without an override, such queries yield null.
    */
   protected T[] getObjectsByReportScope(final LicenseReportScope licenseReportScope) {
      return null;
   }

   /**
    * Hook for one batch of URIs that share a report scope. Without an override, every batch is
    * null and the merged result is null.
    */
   protected T[] getObjectsByUrisAndReportScope(final URI[] uris, final LicenseReportScope licenseReportScope) {
      return null;
   }
}
