/*
 * Answers data-service queries for one boolean property, isLicensed, on vSphere cluster objects.
 * init registers the adapter for that type and property. getProperties then checks the request,
 * maps the cluster reference to a license scope, asks VpxManagementEditor for the matching asset
 * and reports true only when that asset's state is LICENSED. Malformed requests get an empty
 * ResultSet with a warning. A cluster the license service does not know is reported as false, and
 * any other management failure sets the ResultSet error while still returning false.
 */
package com.vmware.license.client.cluster.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.util.ExceptionUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.fault.NotFoundFault;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.PropertyProviderAdapter;
import com.vmware.vise.data.query.PropertyRequestSpec;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.TypeInfo;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClusterLicensingPropertyProviderAdapterImpl implements PropertyProviderAdapter {

    /**
     * The only property this adapter serves; init registers it and getProperties answers it.
     */
    private static final String PROPERTY_NAME_IS_LICENSED = "isLicensed";

    /**
     * Managed object type that each request's reference must match.
     */
    private static final String MO_TYPE_CLUSTER = "ClusterComputeResource";

    private final DataServiceExtensionRegistry _dsExtensionRegistry;

    /**
     * Used to look up the license asset behind a cluster reference.
     */
    private final VpxManagementEditor _vpxManagementEditor;

    private final Log _logger = LogFactory.getLog(
            ClusterLicensingPropertyProviderAdapterImpl.class);

    public ClusterLicensingPropertyProviderAdapterImpl(
            DataServiceExtensionRegistry dsExtensionRegistry, VpxManagementEditor vpxManagementEditor) {
        _dsExtensionRegistry = dsExtensionRegistry;
        _vpxManagementEditor = vpxManagementEditor;
    }

    /**
     * Registers this adapter for the single cluster type and its one property; nothing in this
     * class calls it, so its owner must.
     */
    public void init() {

        TypeInfo providedTypeInfo = new TypeInfo();
        providedTypeInfo.type = MO_TYPE_CLUSTER;
        providedTypeInfo.properties = new String[] { PROPERTY_NAME_IS_LICENSED };
        TypeInfo[] providedTypesInfo = new TypeInfo[] { providedTypeInfo };

        _dsExtensionRegistry.registerDataAdapter(this, providedTypesInfo);

    }

    @Override
    public ResultSet getProperties(PropertyRequestSpec propertyRequest) {

        ValidationUtil.paramsNotNull(propertyRequest);

        ResultSet resultSet = new ResultSet();

        Object[] requestedObjectsRefs = propertyRequest.objects;
        // Exactly one object is supported: with two references the warning logs length 2 and an
        // empty ResultSet is returned, with no items and no error.
        if (ArrayUtil.isNullOrEmpty(requestedObjectsRefs) ||
                requestedObjectsRefs.length != 1) {
            // Guards the null case so the log line can still report a length of 0.
            int length = (requestedObjectsRefs == null) ? 0 :
                requestedObjectsRefs.length;
            _logger.warn("Unable to provide " + PROPERTY_NAME_IS_LICENSED +
                    " property. Requested objects refs length: " + length);
            return resultSet;
        }

        Object requestedObjectRef = requestedObjectsRefs[0];
        // A reference of another managed type, or an object that is not a reference at all, is
        // rejected the same way with an empty result.
        if (!(requestedObjectRef instanceof ManagedObjectReference) ||
                !MO_TYPE_CLUSTER.equals(
                        ((ManagedObjectReference)requestedObjectRef).getType())) {
            _logger.warn("Unable to provide " + PROPERTY_NAME_IS_LICENSED +
                    " property. The request is for non-cluster object: " +
                     requestedObjectRef);
            return resultSet;
        }

        // Names are gathered from every spec, so isLicensed counts as requested if any one spec
        // lists it.
        Set<String> requestedPropertiesNames =
                getPropertyNames(propertyRequest.properties);
        if (!requestedPropertiesNames.contains(PROPERTY_NAME_IS_LICENSED)) {
            _logger.warn("Unable to provide " + PROPERTY_NAME_IS_LICENSED +
                    " property. The property is not requested");
            return resultSet;
        }

        ManagedObjectReference clusterMoRef =
                (ManagedObjectReference) requestedObjectRef;

        // Stays null when the license service reports the cluster as not found, which later yields
        // false.
        Asset resultClusterAsset = null;
        try {
            LicenseScope scope = LicenseScopeUtil.getLicenseScopeByMoRef(clusterMoRef);
            // One spec for one reference, so exactly one asset is expected back.
            Asset[] assets = _vpxManagementEditor.getAssetsByVsphereObjectRefs(
                    new VsphereObjectAssetSpec[] { new VsphereObjectAssetSpec<>(clusterMoRef) }, scope);

            // The IllegalStateException is not a ManagementException, so it escapes the catch
            // below and reaches the caller.
            if (ArrayUtil.isNullOrEmpty(assets)) {
                /*
                 * Unexpected error and no localization, because the call is done for a single MoRef,
                 * thus should never return null.
                 */
                throw new IllegalStateException(
                        "Null or 0 assets returned for a single managed object reference.");
            }

            resultClusterAsset = assets[0];
        } catch (ManagementException e) {
            // Only a NotFoundFault cause is treated as a normal answer; this branch leaves
            // resultClusterAsset null and sets no error.
            if (e.getCause() instanceof NotFoundFault) {
                /*
                 * The cluster is not known to the LS; it is reported as not licensed.
                 */
            } else {
                /*
                 * An actual failure: report it to the data service through the ResultSet error.
                 */
                _logger.error("Unable to provide " + PROPERTY_NAME_IS_LICENSED +
                        " property. LS call failed.", e);
                // The error is attached, but the item below is still built, so the caller gets
                // isLicensed false alongside the error.
                resultSet.error = ExceptionUtil.createLocalizedException(e);
            }
        }

        ResultItem resultItem = new ResultItem();
        resultItem.resourceObject = clusterMoRef;

        PropertyValue propertyValue = new PropertyValue();
        propertyValue.resourceObject = clusterMoRef;
        propertyValue.propertyName = PROPERTY_NAME_IS_LICENSED;
        // If resultClusterAsset is null, it won't be licensed.
        propertyValue.value = isAssetLicensed(resultClusterAsset);

        // Every request that passes the checks above gets exactly one item holding one property
        // value.
        resultItem.properties = new PropertyValue[] { propertyValue };

        resultSet.items = new ResultItem[] { resultItem };
        return resultSet;
    }

    /**
     * Returns the union of names across all specs; null specs and null or empty name arrays are
     * skipped, and duplicate names collapse in the set.
     */
    private static Set<String> getPropertyNames(PropertySpec[] propertySpecs) {

        HashSet<String> resultPropertyNames = new HashSet<String>();

        if (ArrayUtil.isNullOrEmpty(propertySpecs)) {
            return resultPropertyNames;
        }

        for (PropertySpec propertySpec : propertySpecs) {
            if (propertySpec == null) {
                continue;
            }

            String[] propertyNames = propertySpec.propertyNames;
            if (ArrayUtil.isNullOrEmpty(propertyNames)) {
                continue;
            }

            for (String propertyName : propertyNames) {
                resultPropertyNames.add(propertyName);
            }
        }

        return resultPropertyNames;
    }

    private static boolean isAssetLicensed(Asset asset) {
        // The null check covers the not-found case, and calling equals on the constant keeps a
        // null license state from throwing.
        return asset != null && AssetLicenseState.LICENSED.equals(asset.getLicenseState());
    }

}
