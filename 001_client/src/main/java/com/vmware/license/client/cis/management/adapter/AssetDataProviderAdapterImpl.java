/*
 * Serves Asset objects to the data query layer by turning each query into calls on
 * VpxManagementEditor. Scope and URI lookups go straight to getAssets. An "assets" relation over
 * MoRefs is grouped by license scope and fetched one scope at a time. A composite constraint is
 * folded into an AssetConstraintProperties record, which then selects one of three editor search
 * calls, with a vcServiceId first mapped to a node id through TopologyInfoProvider. Any query
 * shape this class cannot map is passed to the base class.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.TopologyInfoProvider;
import com.vmware.license.client.cis.ls.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.Conjoiner;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.impl.Utils;
import com.vmware.vise.data.query.type;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data provider adapter for {@link Asset} data objects.
 */
@type("Asset")
public class AssetDataProviderAdapterImpl
   extends BaseManagementDataProviderAdapterImpl<Asset> {

   /**
    * Used both for MoRef lookups in getRelatedObjects and for product or license relational
    * constraints.
    */
   private final static String RELATION_ASSETS = "assets";
   private final static String PROPERTY_TYPE = "type";
   private final static String PROPERTY_VC_SERVICE_ID = "vcServiceId";
   private final static String PROPERTY_MAX_RESULT_OBJECTS = "maxResultObjects";

   private final VpxManagementEditor _vpxManagementEditor;
   private final TopologyInfoProvider _topologyInfoProvider;

   /**
    * Callers first check with UriUtil.containsSingleUriWithType that the array holds exactly one
    * URI of the expected type, so reading index 0 is enough.
    */
   private static URI getSingleUri(Object[] relatedObjects) {
      return (URI) relatedObjects[0];
   }

   /**
    * Class encapsulating data retrieved from a query for
    * <code>AssetDataProviderAdapterImpl</code>
    */
   private static class AssetConstraintProperties {
      public LicenseUiScope licenseUiScope;
      public URI productUri;
      public URI licenseUri;
      public AssetType type;
      public String vcServiceId;
      public Number maxResultObjects;

      public AssetConstraintProperties() {
      }

      /**
       * Lets each parsing step return a new copy with one more field set, instead of changing the
       * object it was given.
       */
      public AssetConstraintProperties(
         AssetConstraintProperties asset) {
         licenseUiScope = asset.licenseUiScope;
         productUri = asset.productUri;
         licenseUri = asset.licenseUri;
         type = asset.type;
         vcServiceId = asset.vcServiceId;
         maxResultObjects = asset.maxResultObjects;
      }
   }

   /**
    * Constructor
    *
    * @param vpxManagementEditor the editor used to retrieve objects
    * @param topologyInfoProvider the provider of topology info
    */
   public AssetDataProviderAdapterImpl(
      VpxManagementEditor vpxManagementEditor,
      TopologyInfoProvider topologyInfoProvider) {
      _vpxManagementEditor = vpxManagementEditor;
      _topologyInfoProvider = topologyInfoProvider;
   }

   @Override
   protected BasePropertyProviderBean<Asset> getPropertyProvider() {
      return new AssetPropertyProviderBean();
   }

   @Override
   protected String getProvidedType() {
      return "Asset";
   }

   @Override
   protected URI getUri(Asset asset) {
      return asset.getUri();
   }

   @Override
   protected Asset[] getObjectsByScope(LicenseScope scope) {
      // A null URI array asks the editor for every asset in the scope, as the ManagementEditor
      // contract describes.
      return _vpxManagementEditor.getAssets((URI[]) null, scope);
   }

   @Override
   protected Asset[] getObjectsByUrisAndScope(URI[] uris,
                                              LicenseScope scope) {
      return _vpxManagementEditor.getAssets(uris, scope);
   }

   @Override
   protected Asset[] getRelatedObjects(Object[] relatedObjects,
                                       String relationName) {
      // Only the "assets" relation is resolved here; all other relations use the base
      // implementation.
      if (!RELATION_ASSETS.equals(relationName)) {
         return super.getRelatedObjects(relatedObjects, relationName);
      }

      ManagedObjectReference[] assetMoRefs;
      assetMoRefs = new ManagedObjectReference[relatedObjects.length];
      for (int i = 0; i < relatedObjects.length; i++) {
         // One non-MoRef element sends the whole array to the base class, so a mixed array such as
         // [moRef, uri] is never split.
         if (!(relatedObjects[i] instanceof ManagedObjectReference)) {
            return super.getRelatedObjects(relatedObjects, relationName);
         }
         assetMoRefs[i] = (ManagedObjectReference) relatedObjects[i];
      }
      return getAssetsByMoRefs(assetMoRefs);
   }

   @Override
   protected Asset[] getObjectsByCompositeConstraint(
      CompositeConstraint compositeConstraint) {
      AssetConstraintProperties assetConstraintProperties =
         getAssetConstraintProperties(compositeConstraint);
      // Null means some part of the constraint was not understood, so the base class handles the
      // whole query.
      if (assetConstraintProperties == null) {
         return super.getObjectsByCompositeConstraint(compositeConstraint);
      }

      return getAssetsByConstraintProperties(assetConstraintProperties);
   }

   @Override
   protected Asset[] getAllObjects() {
      return null;
   }

   /**
    * Groups the MoRefs by scope because each editor call takes a single scope. For example, two
    * MoRefs in scope A and one in scope B give two editor calls whose results are concatenated.
    * Result order follows HashMap iteration, not input order.
    */
   private Asset[] getAssetsByMoRefs(ManagedObjectReference[] assetMoRefs) {
      // The assets are read from each scope individually.
      Map<LicenseScope, ArrayList<ManagedObjectReference>> scopeToMoRefs =
         getScopeToMoRefs(assetMoRefs);
      ArrayList<Asset> assets = new ArrayList<Asset>();
      LicenseScope scope;
      for (Map.Entry<LicenseScope, ArrayList<ManagedObjectReference>> scopeEntry :
         scopeToMoRefs.entrySet()) {
         scope = scopeEntry.getKey();
         // Reuses the parameter variable to hold the MoRefs of the current scope only.
         assetMoRefs = new ManagedObjectReference[scopeEntry.getValue().size()];
         assetMoRefs = scopeEntry.getValue().toArray(assetMoRefs);
         assets.addAll(
            Arrays.asList(_vpxManagementEditor.getAssetsByMoRefs(assetMoRefs, scope)));
      }
      return assets.toArray(new Asset[assets.size()]);
   }

   private Map<LicenseScope, ArrayList<ManagedObjectReference>> getScopeToMoRefs(
      ManagedObjectReference[] assetMoRefs) {
      Map<LicenseScope, ArrayList<ManagedObjectReference>> scopeToMoRefs =
         new HashMap<LicenseScope, ArrayList<ManagedObjectReference>>();
      // Null or empty input gives an empty map, so no editor call is made and an empty array is
      // returned.
      if (ArrayUtil.isNullOrEmpty(assetMoRefs)) {
         return scopeToMoRefs;
      }

      // get scope for each MoRef and group by scope
      LicenseScope scope;
      ArrayList<ManagedObjectReference> moRefs;
      for (ManagedObjectReference moRef : assetMoRefs) {
         // MoRefs whose derived scopes are equal map keys end up in the same list.
         scope = LicenseScopeUtil.getLicenseScopeByMoRef(moRef);
         moRefs = scopeToMoRefs.get(scope);
         if (moRefs == null) {
            moRefs = new ArrayList<ManagedObjectReference>();
            scopeToMoRefs.put(scope, moRefs);
         }
         moRefs.add(moRef);
      }

      return scopeToMoRefs;
   }

   private AssetConstraintProperties getAssetConstraintProperties(
      CompositeConstraint compositeConstraint) {
      // the conjoiner of the composite constraint must be AND
      // if it contains multiple nested constraints
      if (compositeConstraint.nestedConstraints.length > 1 &&
          !Conjoiner.AND.equals(compositeConstraint.conjoiner)) {
         return null;
      }

      AssetConstraintProperties assetConstraintProperties = new AssetConstraintProperties();
      AssetConstraintProperties tempCp;
      // Each nested constraint is folded into the running result. One unsupported constraint
      // rejects the whole composite. If the same property appears twice, the later value wins.
      for (Constraint constraint : compositeConstraint.nestedConstraints) {
         if (constraint instanceof PropertyConstraint) {
            tempCp = getAssetConstraintProperties(assetConstraintProperties,
               (PropertyConstraint)constraint);
         } else if (constraint instanceof RelationalConstraint) {
            tempCp = getAssetConstraintProperties(assetConstraintProperties,
               (RelationalConstraint)constraint);
         } else {
            // cannot determine which objects should be returned
            return null;
         }
         if (tempCp == null) {
            return null;
         }
         assetConstraintProperties = tempCp;
      }

      return assetConstraintProperties;
   }

   private AssetConstraintProperties getAssetConstraintProperties(
      AssetConstraintProperties cp,
      PropertyConstraint propertyConstraint) {
      cp = new AssetConstraintProperties(cp);
      // Only the four known property names are accepted; any other name returns null and rejects
      // the composite.
      if ("scope".equals(propertyConstraint.propertyName)) {
         cp.licenseUiScope = (LicenseUiScope)propertyConstraint.comparableValue;
      } else if (PROPERTY_TYPE.equals(propertyConstraint.propertyName)) {
         cp.type = (AssetType)propertyConstraint.comparableValue;
      } else if (PROPERTY_VC_SERVICE_ID.equals(propertyConstraint.propertyName)) {
         cp.vcServiceId = (String)propertyConstraint.comparableValue;
      } else if (PROPERTY_MAX_RESULT_OBJECTS.equals(propertyConstraint.propertyName)) {
         cp.maxResultObjects = (Number)propertyConstraint.comparableValue;
      } else {
         return null;
      }
      return cp;
   }

   private AssetConstraintProperties getAssetConstraintProperties(
      AssetConstraintProperties cp,
      RelationalConstraint relationalConstraint) {
      // Only the "assets" relation is supported, pointing at a single product or license URI.
      if (!RELATION_ASSETS.equals(relationalConstraint.relation)) {
         return null;
      }

      cp = new AssetConstraintProperties(cp);
      Object[] relatedObjects = Utils.getEnumeratedObjects(relationalConstraint);
      // A product URI is checked before a license URI; an enumeration matching neither is
      // rejected.
      if (UriUtil.containsSingleUriWithType(relatedObjects, "Product")) {
         cp.productUri = getSingleUri(relatedObjects);
      } else if (UriUtil.containsSingleUriWithType(relatedObjects, "License")) {
         cp.licenseUri = getSingleUri(relatedObjects);
      } else {
         return null;
      }

      return cp;
   }

   private Asset[] getAssetsByConstraintProperties(
      AssetConstraintProperties cp) {
      AssetSearchProperties props = getAssetSearchProperties(cp);

      // Query by scope, then by product, then by license, whichever is set first
      Asset[] assets = null;
      // Only one source is used: scope first, then product, then license. If a scope and a product
      // are both set, the product is ignored.
      if (cp.licenseUiScope != null) {
         LicenseScope scope =
            LicenseScopeUtil.getLicenseScopeByUiScope(cp.licenseUiScope);
         assets = _vpxManagementEditor.getAssets(scope, props);
      } else if (cp.productUri != null) {
         assets = _vpxManagementEditor.getAssetsForProduct(cp.productUri, props);
      } else if (cp.licenseUri != null) {
         assets = _vpxManagementEditor.getAssetsForLicense(cp.licenseUri, props);
      }

      // Stays null when only type, vcServiceId or maxResultObjects constraints were given, because
      // none of the three branches ran.
      return assets;
   }

   private AssetSearchProperties getAssetSearchProperties(
      AssetConstraintProperties cp) {
      String scopeId = getAssetScopeId(cp.vcServiceId);

      Integer maxResultObjects = null;
      // Any Number is narrowed with intValue, so a Long 50 becomes 50 and a Double 2.7 becomes 2.
      if (cp.maxResultObjects != null) {
         maxResultObjects = cp.maxResultObjects.intValue();
      }

      return AssetUtil.createAssetSearchProperties(
         cp.type, scopeId, maxResultObjects);
   }

   /**
    * Maps a VC service id to its node id through the topology provider. Returns null when the id
    * is null or the returned map has no entry for it.
    */
   private String getAssetScopeId(String vcId) {
      if (vcId == null) {
         return null;
      }

      List<String> vcIds = new ArrayList<String>();
      vcIds.add(vcId);
      String nodeId;
      try {
         Map<String, String> vcIdToNodeId = _topologyInfoProvider.getVcIdToNodeId(vcIds);
         nodeId = vcIdToNodeId.get(vcId);
      } catch (TopologyInfoRetrievalException e) {
         // Wraps the checked topology exception as unchecked, because the overridden query methods
         // cannot declare it.
         throw new RuntimeException(e);
      }
      return nodeId;
   }
}
