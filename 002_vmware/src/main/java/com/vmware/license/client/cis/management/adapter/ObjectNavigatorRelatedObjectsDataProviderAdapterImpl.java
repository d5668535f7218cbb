/*
 * Answers object navigator queries for assets of one kind that are related to a single product or
 * license URI. getResultSet reads the relation name from a relational constraint and maps it to an
 * asset type. It then takes the URI from the identity constraint on the related object and asks
 * the management editor for the matching assets. Solution assets are turned into results through
 * the inherited getResultSet(querySpec, assets), while any other asset kind gives items holding
 * each asset's related managed object reference. An unsupported constraint, relation or URI, or an
 * empty asset list, gives an empty result set.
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

/**
 * Handles relations "vcs", "hosts", "clusters" and "solutions" and uses the
 * {@link ObjectNavigatorRelatedObjectsDataProviderAdapterImpl#getResultSet(QuerySpec)} to get
 * managed object references of the Asset objects. Used with the Object Navigator extension point
 * to display tree of the enumerated objects.
 */
@type(value = "HostSystem,Folder,ClusterComputeResource,Asset")
public class ObjectNavigatorRelatedObjectsDataProviderAdapterImpl
        extends BaseLicensingObjectsDataProviderAdapterImpl<Asset> {

   /**
    * These are the relation names accepted in queries, and getAssetType maps each one to its
    * AssetType.
    */
   private static final String RELATION_VCS = "vcs";
   private static final String RELATION_HOSTS = "hosts";
   private static final String RELATION_CLUSTERS = "clusters";
   private static final String RELATION_SOLUTIONS = "solutions";

   /**
    * This is the source of assets for product and license URIs, and it is set once in the
    * constructor.
    */
   private final ManagementEditor _managementEditor;

   /**
    * Gets target from {@link ObjectIdentityConstraint}.
    */
   private static URI getSingleTarget(Constraint constraint) {
      // Any other constraint kind, including null, gives null, so the caller returns an empty
      // result.
      if (!(constraint instanceof ObjectIdentityConstraint)) {
         return null;
      }
      Object target = ((ObjectIdentityConstraint) constraint).target;
      return (URI) target;
   }

   /**
    * The match is exact and case-sensitive, so "hosts" gives HOST, while "Hosts" or null gives
    * UNKNOWN.
    */
   private static AssetType getAssetType(String relation) {
      AssetType result = null;
      if (RELATION_VCS.equals(relation)) {
         result = AssetType.VC;
      } else if (RELATION_HOSTS.equals(relation)) {
         result = AssetType.HOST;
      } else if (RELATION_CLUSTERS.equals(relation)) {
         result = AssetType.CLUSTER;
      } else if (RELATION_SOLUTIONS.equals(relation)) {
         result = AssetType.SOLUTION;
      } else {
         result = AssetType.UNKNOWN;
      }
      return result;
   }

   /**
    * Assets without a related managed object reference are skipped, so the array can be shorter
    * than the input; for example, three assets with one null reference give two items.
    */
   private static ResultItem[] getRelatedManagedObjectRefsResultItems(Asset[] assets) {
      ArrayList<ResultItem> result = new ArrayList<ResultItem>();
      for (Asset asset : assets) {
         Object moRef = asset.getRelatedManagedObjectRef();
         if (moRef != null) {
            ResultItem resultItem = new ResultItem();
            resultItem.resourceObject = moRef;
            result.add(resultItem);
         }
      }
      return result.toArray(new ResultItem[result.size()]);
   }

   public ObjectNavigatorRelatedObjectsDataProviderAdapterImpl(ManagementEditor managementEditor) {
      _managementEditor = managementEditor;
   }

   @Override
   protected ResultSet getResultSet(QuerySpec querySpec) {
      Asset[] assets;
      Constraint constraint = querySpec.resourceSpec.constraint;
      if (!(constraint instanceof RelationalConstraint)) {
         return ResultUtil.newEmptyResultSet();
      }
      String relation = ((RelationalConstraint) constraint).relation;
      AssetType assetType = getAssetType(relation);
      // An unknown relation is rejected before any lookup, so the editor is only queried for the
      // four known asset types.
      if (AssetType.UNKNOWN.equals(assetType)) {
         return ResultUtil.newEmptyResultSet();
      }
      Constraint relatedObjectConstraint =
            ((RelationalConstraint) constraint).constraintOnRelatedObject;
      URI uri = getSingleTarget(relatedObjectConstraint);
      if (uri == null) {
         return ResultUtil.newEmptyResultSet();
      }
      // The array stays null when the URI is neither a product nor a license URI, and that case
      // falls through to the empty result below.
      assets = null;
      if(UriUtil.isProductUri(uri)) {
         AssetSearchProperties searchProperties = AssetUtil.createAssetSearchProperties(assetType);
         assets = _managementEditor.getAssetsForProduct(uri, searchProperties);
      } else if (UriUtil.isLicenseUri(uri)) {
         AssetSearchProperties searchProperties = AssetUtil.createAssetSearchProperties(assetType);
         assets = _managementEditor.getAssetsForLicense(uri, searchProperties);
      }
      if (ArrayUtil.isNullOrEmpty(assets)) {
         return ResultUtil.newEmptyResultSet();
      }
      ResultSet result = null;
      // In case of Solution type related Objects are real Solution objects so the
      // BaseLicensingObjectsDataProviderAdapterImpl superclass logic is applicable.
      if (AssetType.SOLUTION.equals(assetType)) {
         result = getResultSet(querySpec, assets);
         // The count is the number of assets found, and it is set after the inherited call has
         // built the items.
         result.totalMatchedObjectCount = assets.length;
      } else {
         result = new ResultSet();
         result.items = getRelatedManagedObjectRefsResultItems(assets);
         // The count here is the number of items kept, which leaves out assets that had no related
         // reference.
         result.totalMatchedObjectCount = result.items.length;
      }
      return result;
   }

   @Override
   protected BasePropertyProviderBean<Asset> getPropertyProvider() {
      return new AssetPropertyProviderBean();
   }

   @Override
   protected URI getUri(Asset object) {
      return object.getUri();
   }

   @Override
   protected String getProvidedType() {
      return "Asset";
   }

}
