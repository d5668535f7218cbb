/*
 * Base data provider adapter that routes lookups through license scopes. A "scope" property
 * constraint, a URI array and the all-objects request all become calls to two scope-aware hooks
 * that subclasses override and that return null here. URIs are grouped by the scope derived from
 * each one. A single-scope query is then one hook call, and a mixed query is one call per scope
 * with the results merged. Other constraints and null or empty URI arrays are passed to the parent
 * adapter.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.adapter.BaseLicensingObjectsDataProviderAdapterImpl;
import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract asset data provider adapter that enables filtering by license scopes.
 */
public abstract class BaseManagementDataProviderAdapterImpl<T>
      extends BaseLicensingObjectsDataProviderAdapterImpl<T> {

   @Override
   protected T[] getObjectsByPropertyConstraint(PropertyConstraint propertyConstraint) {
      // Only the "scope" constraint is handled here. Its comparable value must be a
      // LicenseUiScope, which is mapped to a LicenseScope before the query.
      if (!"scope".equals(propertyConstraint.propertyName)) {
         return super.getObjectsByPropertyConstraint(propertyConstraint);
      }

      LicenseUiScope scopeToFetchBy = (LicenseUiScope)propertyConstraint.comparableValue;
      LicenseScope licenseScope = LicenseScopeUtil.getLicenseScopeByUiScope(scopeToFetchBy);
      return getObjectsByScope(licenseScope);
   }

   @Override
   protected T[] getObjectsByUris(URI[] assetUris) {
      // Null or empty input is left to the parent adapter.
      if (ArrayUtil.isNullOrEmpty(assetUris)) {
         return super.getObjectsByUris(assetUris);
      }

      Map<LicenseScope, List<URI>> urisByScopes =
            LicenseScopeUtil.groupUiObjectsUrisByScope(assetUris);

      // With a single scope the original array is passed as-is, keeping the caller's order without
      // a copy.
      if (urisByScopes.size() == 1) {
         LicenseScope scopeToFetchBy = urisByScopes.keySet().iterator().next();
         return getObjectsByUrisAndScope(assetUris, scopeToFetchBy);
      }

      List<T> uiObjects = new ArrayList<T>();
      T[] uisObjectsForQueriedScope = null;
      // Each scope group is fetched on its own and appended into one list, so results come out
      // grouped by scope rather than in input order.
      for (Map.Entry<LicenseScope, List<URI>> entry: urisByScopes.entrySet()) {
         T[] scopeObjects = getObjectsByUrisAndScope(
               entry.getValue().toArray(new URI[entry.getValue().size()]), entry.getKey());
         ArrayUtil.append(uiObjects, scopeObjects);
         if (scopeObjects != null) {
            uisObjectsForQueriedScope = scopeObjects;
         }
      }

      // The last non-null per-scope array is passed as the template because a generic T[] cannot
      // be created here. It sets the runtime element type.
      return uisObjectsForQueriedScope == null ? null : uiObjects.toArray(uisObjectsForQueriedScope);
   }

   @Override
   protected T[] getAllObjects() {
      // With no filter, only the CIS licensing scope is queried.
      return getObjectsByScope(ManagementUtil.SCOPE_CIS_LICENSING);
   }

   /**
    * Hook for subclasses; this default returns null, which getObjectsByUris passes back as-is for
    * a single scope.
    */
   protected T[] getObjectsByUrisAndScope(URI[] assetUris, LicenseScope scopeToFetchBy) {
      return null;
   }

   /**
    * Hook used by both the scope constraint and getAllObjects; this default returns null.
    */
   protected T[] getObjectsByScope(LicenseScope scopeToFetchBy) {
      return null;
   }
}
