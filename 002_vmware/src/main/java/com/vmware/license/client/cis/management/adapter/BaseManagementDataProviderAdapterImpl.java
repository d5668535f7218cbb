/*
 * Adds license-scope handling on top of BaseLicensingObjectsDataProviderAdapterImpl. "scope"
 * property constraints become a fetch for that scope, URI lookups are grouped by scope with one
 * fetch per scope, and requests for all objects fetch SCOPE_CIS_LICENSING. Subclasses supply the
 * two fetch hooks, which return null here.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.adapter.BaseLicensingObjectsDataProviderAdapterImpl;
import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vise.data.query.PropertyConstraint;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Abstract base class for data provider adapter implementations for
 * licensing objects.
 */
public abstract class BaseManagementDataProviderAdapterImpl<T extends Object> extends
    BaseLicensingObjectsDataProviderAdapterImpl<T> {

    @Override
    protected T[] getObjectsByPropertyConstraint(PropertyConstraint pc) {
        // Every property other than "scope" is left to the parent class.
        if (!("scope".equals(pc.propertyName))) {
            return super.getObjectsByPropertyConstraint(pc);
        }

        LicenseUiScope licenseUiScope = null;
        // A String is wrapped as the id of a new LicenseUiScope; a value of any other type leaves
        // null to be passed to getLicenseScopeByUiScope.
        if (pc.comparableValue instanceof String) {
            licenseUiScope = new LicenseUiScope();
            licenseUiScope.setId((String) pc.comparableValue);
        } else if (pc.comparableValue instanceof LicenseUiScope) {
            licenseUiScope = (LicenseUiScope) pc.comparableValue;
        }
        LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(licenseUiScope);
        T[] objects = getObjectsByScope(scope);
        return objects;
    }

    /** {@inheritDoc} */
    @Override
    protected T[] getObjectsByUris(URI[] objectUris) {
        // Null or empty URI arrays are handed to the parent class unchanged.
        if (ArrayUtils.isEmpty(objectUris)) {
            return super.getObjectsByUris(objectUris);
        }
        Map<LicenseScope, List<URI>> scopeToUris =
            LicenseScopeUtil.groupUiObjectsUrisByScope(objectUris);
        // With one scope the original array is passed as is; with several, each scope's URIs are
        // fetched separately and concatenated in map iteration order.
        if (scopeToUris.size() == 1) {
            LicenseScope scope = scopeToUris.keySet().iterator().next();
            return getObjectsByUrisAndScope(objectUris, scope);
        } else {
            ArrayList<T> result = new ArrayList<T>();
            T[] objects = null;
            for (Map.Entry<LicenseScope, List<URI>> entry : scopeToUris.entrySet()) {
                URI[] uris = entry.getValue().toArray(new URI[entry.getValue().size()]);
                LicenseScope scope = entry.getKey();
                T[] scopeObjects = getObjectsByUrisAndScope(uris, scope);
                // Scopes that return null are skipped; if every scope returns null the method
                // returns null rather than an empty array.
                if (scopeObjects != null) {
                    objects = scopeObjects;
                    CollectionUtils.addAll(result, scopeObjects);
                }
            }
            // The last non-null scope result sets the runtime element type. When it is large
            // enough, toArray fills and returns that same array.
            return objects == null ? null : result.toArray(objects);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected T[] getAllObjects() {
        return getObjectsByScope(ManagementUtil.SCOPE_CIS_LICENSING);
    }

    /**
     * Hook for subclasses; returning null means this adapter has no objects for the scope.
     */
    protected T[] getObjectsByScope(LicenseScope scope) {
        return null;
    }

    /**
     * Hook for subclasses that receives URIs already known to share the given scope.
     */
    protected T[] getObjectsByUrisAndScope(URI[] objectUris, LicenseScope scope) {
        return null;
    }

}
