/*
 * Answers object-navigator queries that ask for the vCenters, hosts, clusters or solutions related
 * to a single product or license. getResultSet maps the relation name to an AssetType and reads
 * the target URI from an identity constraint. It then asks the management editor for the matching
 * assets, using the product search or the license search depending on the URI kind. Solution
 * assets are returned with all their properties through the base class. Other asset types are
 * reduced to the managed object references they point to. A constraint, relation or target that is
 * not supported, or a search that finds nothing, yields an empty result set instead of null.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.adapter.BaseLicensingObjectsDataProviderAdapterImpl;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.type;
import com.vmware.vise.data.query.util.ResultUtil;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * DataProviderAdapter to handle object navigator relation scenarios
 * The supported relations are vcs, hosts, clusters and solutions
 */
@type("HostSystem,Folder,ClusterComputeResource,Asset")
public class ObjectNavigatorRelatedObjectsDataProviderAdapterImpl extends
        BaseLicensingObjectsDataProviderAdapterImpl<Asset> {

    /**
     * Relation names this adapter accepts. getAssetType maps any other name, including null, to
     * AssetType.UNKNOWN, which makes getResultSet return an empty result.
     */
    private static final String RELATION_VCS = "vcs";
    private static final String RELATION_HOSTS = "hosts";
    private static final String RELATION_CLUSTERS = "clusters";
    private static final String RELATION_SOLUTIONS = "solutions";

    /**
     * Backend access used for both the product and the license asset searches. It is set once in
     * the constructor and only read afterwards.
     */
    private final ManagementEditor _managementEditor;

    public ObjectNavigatorRelatedObjectsDataProviderAdapterImpl(
            ManagementEditor managementEditor) {
        _managementEditor = managementEditor;
    }

    @Override
    protected BasePropertyProviderBean<Asset> getPropertyProvider() {
        // A new bean is created on each call, so no property state is kept between calls.
        return new AssetPropertyProviderBean();
    }

    @Override
    protected URI getUri(Asset asset) {
        return asset.getUri();
    }

    @Override
    protected String getProvidedType() {
        // Resolves to "Asset", the simple class name.
        return Asset.class.getSimpleName();
    }

    /**
     * Handles only a RelationalConstraint whose related constraint identifies one URI. The steps
     * are: relation name to asset type, constraint to target URI, URI kind to search, then asset
     * type to result shape. Each step can stop the chain, which leaves result null until the
     * fallback at the end.
     */
    @Override
    protected ResultSet getResultSet(QuerySpec querySpec) {
        // Stays null unless assets were found; replaced by an empty result set before returning,
        // so callers never receive null.
        ResultSet result = null;
        Constraint constraint = querySpec.resourceSpec.constraint;
        // Any other constraint kind skips straight to the empty result.
        if (constraint instanceof RelationalConstraint) {
            RelationalConstraint relationalContraint =
                    (RelationalConstraint) constraint;
            String relation = relationalContraint.relation;
            AssetType requestedAssetsType = getAssetType(relation);

            if (!AssetType.UNKNOWN.equals(requestedAssetsType)) {
                Constraint relatedConstraint =
                        relationalContraint.constraintOnRelatedObject;
                // Null when the related constraint is not an ObjectIdentityConstraint, so no
                // search is run.
                URI target = getSingleTarget(relatedConstraint);
                if (target != null) {
                    Asset[] assets = null;
                    // A target that is neither a product nor a license URI leaves assets null and
                    // falls through to the empty result.
                    if (UriUtil.isProductUri(target)) {
                        AssetSearchProperties assetSearchProperties =
                                AssetUtil.createAssetSearchProperties(requestedAssetsType);
                        assets = _managementEditor.getAssetsForProduct(target, assetSearchProperties);
                    } else if (UriUtil.isLicenseUri(target)) {
                        AssetSearchProperties assetSearchProperties =
                                AssetUtil.createAssetSearchProperties(requestedAssetsType);
                        assets = _managementEditor.getAssetsForLicense(target, assetSearchProperties);
                    }

                    // Null and empty arrays both skip result building.
                    if (!ArrayUtil.isNullOrEmpty(assets)) {
                        if (AssetType.SOLUTION.equals(requestedAssetsType)) {
                            // Display all properties of Assets representing solutions
                            result = getResultSet(querySpec, assets);
                            // The count is taken from the number of assets the search returned.
                            result.totalMatchedObjectCount = assets.length;
                        } else {
                            // Display only ManagedObjectReferences of related
                            // objects
                            result = new ResultSet();
                            // Assets without a related reference are dropped here. For example, 3
                            // host assets with one missing reference give 2 items, and the next
                            // line sets the count to 2.
                            result.items = getRelatedManagedObjectRefsResultItems(assets);
                            result.totalMatchedObjectCount = result.items.length;
                        }
                    }
                }
            }
        }
        // Single fallback for every path that found nothing or could not handle the query.
        if (result == null) {
            result = ResultUtil.newEmptyResultSet();
        }
        return result;
    }

    private static URI getSingleTarget(Constraint relatedConstraint) {
        // A null constraint also fails instanceof, so it returns null too.
        if (!(relatedConstraint instanceof ObjectIdentityConstraint)) {
            return null;
        }
        ObjectIdentityConstraint objectIdentityContraint =
                (ObjectIdentityConstraint) relatedConstraint;
        // The cast requires the identity target to be a URI; any other object type throws
        // ClassCastException.
        URI target = (URI) objectIdentityContraint.target;
        return target;
    }

    /**
     * Exact, case-sensitive match against the four relation constants. For example, "hosts" gives
     * HOST and "Hosts" gives UNKNOWN.
     */
    private static AssetType getAssetType(String relation) {
        AssetType requestedAssetsType = null;
        if (RELATION_VCS.equals(relation)) {
            requestedAssetsType = AssetType.VC;
        } else if (RELATION_HOSTS.equals(relation)) {
            requestedAssetsType = AssetType.HOST;
        } else if (RELATION_CLUSTERS.equals(relation)) {
            requestedAssetsType = AssetType.CLUSTER;
        } else if (RELATION_SOLUTIONS.equals(relation)) {
            requestedAssetsType = AssetType.SOLUTION;
        } else {
            requestedAssetsType = AssetType.UNKNOWN;
        }
        return requestedAssetsType;
    }

    /**
     * Creates ResultItems of the corresponding {@link ManagedObjectReference
     * ManagedObjectReferences} that represent the related objects of the
     * given Assets
     *
     * @param assets
     *            Asset instances collected as result from the backend's asset
     *            search action
     * @return an array of ResultItems that represent the ManagedObjectReferences
     *         of the related objects of the given Assets
     */
    private static ResultItem[] getRelatedManagedObjectRefsResultItems(Asset[] assets) {
        // Collected in a list first because the number of assets with a reference is not known in
        // advance.
        List<ResultItem> relatedManagedObjectRefsResultItems = new ArrayList<ResultItem>();
        for (Asset asset : assets) {
            ManagedObjectReference relatedResourceObjectRef = asset.getRelatedManagedObjectRef();
            if (relatedResourceObjectRef != null) {
                ResultItem relatedManagedObjectRefResultItem = new ResultItem();
                relatedManagedObjectRefResultItem.resourceObject = relatedResourceObjectRef;
                relatedManagedObjectRefsResultItems.add(relatedManagedObjectRefResultItem);
            }
        }

        // The array is sized to the list, so toArray fills and returns this same array.
        ResultItem[] retArray = new ResultItem[relatedManagedObjectRefsResultItems.size()];
        return relatedManagedObjectRefsResultItems.toArray(retArray);
    }

}
