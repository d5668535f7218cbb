/*
 * Maps vCenter managed object references for hosts, clusters and the vCenter root folder to
 * license service assets, and maps those assets back to references. A lookup by references turns
 * each reference into an asset identifier of instance id plus topology node id, using the topology
 * provider to translate vCenter server GUIDs into node ids, then searches through the inherited
 * searchAssets. The createAssets override goes the other way: it translates the scope ids of
 * vCenter-type assets into vCenter ids and rebuilds a reference for each asset. A topology failure
 * aborts a lookup but is only logged on the reverse path, where the assets are then returned
 * without references.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.TopologyInfoProvider;
import com.vmware.license.client.cis.ls.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.AssetIdentifier;
import com.vmware.vim.binding.impl.cis.license.AssetIdentifierImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByIdentifiersImpl;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VpxManagementEditorImpl extends ManagementEditorImpl implements VpxManagementEditor {

   private static final String HOST_MO_TYPE = "HostSystem";
   private static final String CLUSTER_MO_TYPE = "ClusterComputeResource";
   /**
    * The value used for every vCenter reference built here; the server GUID alone tells one
    * vCenter from another.
    */
   private static final String VC_MO_VALUE = "group-d1";
   private static final String VC_MO_TYPE = "Folder";

   private final Log _logger = LogFactory.getLog(VpxManagementEditorImpl.class);

   private final TopologyInfoProvider _topologyInfoProvider;

   public VpxManagementEditorImpl(LicenseClientProvider licenseClientProvider,
         TopologyInfoProvider topologyInfoProvider) {
      super(licenseClientProvider);
      _topologyInfoProvider = topologyInfoProvider;
   }

   /**
    * Host and cluster references carry the asset instance id in their value. A vCenter is
    * addressed by a Folder reference whose server GUID serves as the instance id. Any other type
    * throws ManagementException, which fails the whole lookup.
    */
   private static String getMoRefInstanceId(ManagedObjectReference vpxAsset) {
      String moType = vpxAsset.getType();
      if (HOST_MO_TYPE.equals(moType) || CLUSTER_MO_TYPE.equals(moType)) {
         return vpxAsset.getValue();
      } else if (VC_MO_TYPE.equals(moType)) {
         return vpxAsset.getServerGuid();
      }
      throw new ManagementException("MOR with type: " + vpxAsset.getType()
            + " passed. The MO types handled by licensing UI are: " + HOST_MO_TYPE + ", "
            + VC_MO_TYPE + ", " + CLUSTER_MO_TYPE);
   }

   /**
    * A null array gives an empty list, and null GUIDs are left out so they are not sent to the
    * topology provider. Duplicate GUIDs are kept.
    */
   private static List<String> getMoRefsVcIds(ManagedObjectReference[] moRefs) {
      List<String> vcIds = new ArrayList<String>();
      if (moRefs == null) {
         return vcIds;
      }
      for (ManagedObjectReference moRef : moRefs) {
         String moRefVcId = getMoRefVcId(moRef);
         if (moRefVcId != null) {
            vcIds.add(moRefVcId);
         }
      }
      return vcIds;
   }

   private static String getMoRefVcId(ManagedObjectReference moRef) {
      if (moRef == null) {
         throw new IllegalArgumentException("Null moRef passed");
      }
      String vcId = moRef.getServerGuid();
      return vcId;
   }

   /**
    * Every asset gets an entry. The reference is null when the topology map is missing, when no
    * vCenter id is known for the asset's scope id, or when the asset is not a host, cluster or
    * vCenter. The assets array must be non-null, which getAssetToMoRef ensures.
    */
   private static Map<Asset, ManagedObjectReference> getMoRefsByAssets(
         Asset[] assets, Map<String, String> assetScopeIdToVcId) {
      Map<Asset, ManagedObjectReference> moRefsByAssets =
         new HashMap<Asset, ManagedObjectReference>();
      for (Asset asset : assets) {
         String scopeId = asset.getInfo().getScopeId();
         String vcId = (assetScopeIdToVcId == null) ? null : assetScopeIdToVcId.get(scopeId);
         moRefsByAssets.put(asset, (vcId == null) ? null : buildMoRefForVpxAsset(asset, vcId));
      }
      return moRefsByAssets;
   }

   /**
    * For example, a host asset with instance id "host-12" and vcId "abc" gives a HostSystem
    * reference with value "host-12" on server "abc". A vCenter asset ignores its instance id and
    * gets the fixed folder value.
    */
   private static ManagedObjectReference buildMoRefForVpxAsset(Asset vpxAsset, String vcId) {
      if (!isVpxAsset(vpxAsset)) {
         return null;
      }
      com.vmware.license.client.cis.management.AssetType assetType =
         AssetUtil.getServiceAssetType(vpxAsset);
      String instanceId = vpxAsset.getInfo().getInstanceId();
      ManagedObjectReference moRef = null;
      if (com.vmware.license.client.cis.management.AssetType.HOST.equals(assetType)) {
         moRef = new ManagedObjectReference(HOST_MO_TYPE, instanceId, vcId);
      } else if (com.vmware.license.client.cis.management.AssetType.CLUSTER.equals(assetType)) {
         moRef = new ManagedObjectReference(CLUSTER_MO_TYPE, instanceId, vcId);
      } else if (com.vmware.license.client.cis.management.AssetType.VC.equals(assetType)) {
         moRef = new ManagedObjectReference(VC_MO_TYPE, VC_MO_VALUE, vcId);
      }
      return moRef;
   }

   // return the topologySystemId which is the scopeId of the _vpxAssets
   private static List<String> getVpxAssetsScopeIds(Asset[] assets) {
      // Assets without a scope id or of other types are skipped. Duplicate scope ids are not
      // removed, so several assets in one scope repeat that id.
      List<String> vpxAssetsScopeIds = new ArrayList<String>();
      if (ArrayUtil.isNullOrEmpty(assets)) {
         return vpxAssetsScopeIds;
      }
      for (Asset asset : assets) {
         String scopeId = asset.getInfo().getScopeId();
         if (scopeId != null && isVpxAsset(asset)) {
            vpxAssetsScopeIds.add(scopeId);
         }
      }
      return vpxAssetsScopeIds;
   }

   private static boolean isVpxAsset(Asset asset) {
      AssetType serviceAssetType = AssetUtil.getServiceAssetType(asset);
      return com.vmware.license.client.cis.management.AssetType.VC.equals(serviceAssetType)
            || com.vmware.license.client.cis.management.AssetType.HOST.equals(serviceAssetType)
            || com.vmware.license.client.cis.management.AssetType.CLUSTER.equals(serviceAssetType);
   }

   @Override
   public com.vmware.license.client.cis.management.ds.Asset[] getAssetsByMoRefs(
         ManagedObjectReference[] moRefs, LicenseScope scope) {
      // The first check rejects a null array or scope, and the second rejects null elements. An
      // empty array leaves searchSpec null, and searchAssets is then called with that null spec.
      ValidationUtil.paramsNotNull(moRefs, scope);
      ValidationUtil.paramsNotNull((Object[]) moRefs);

      AssetSearchSpecByIdentifiersImpl searchSpec = null;
      if (!ArrayUtil.isNullOrEmpty(moRefs)) {
         AssetIdentifier[] assetIdentifiers = getAssetIdentifiers(moRefs);
         searchSpec = new AssetSearchSpecByIdentifiersImpl();
         searchSpec.setAssetIdentifiers(assetIdentifiers);
      }

      Asset[] serviceAssets = searchAssets(searchSpec, scope);
      return createAssets(serviceAssets, scope);
   }

   @Override
   protected com.vmware.license.client.cis.management.ds.Asset[] createAssets(
         com.vmware.vim.binding.cis.license.Asset[] assets, LicenseScope scope) {
      // Null or empty input gives an empty array, and no topology lookup is made.
      if (ArrayUtil.isNullOrEmpty(assets)) {
         return new com.vmware.license.client.cis.management.ds.Asset[0];
      }
      // The topology is queried once for the whole batch, not once per asset.
      Map<com.vmware.vim.binding.cis.license.Asset, ManagedObjectReference> assetToMoRef =
            getAssetToMoRef(assets);
      com.vmware.license.client.cis.management.ds.Asset[] uiAssetList =
            new com.vmware.license.client.cis.management.ds.Asset[assets.length];
      for (int i = 0; i < uiAssetList.length; i++) {
         com.vmware.license.client.cis.management.ds.Asset clientAsset =
               AssetUtil.createAsset(assets[i], scope);
         // A map lookup that finds nothing gives null, so assets of other types and assets whose
         // vCenter is unknown end up without a reference.
         clientAsset.setRelatedManagedObjectRef(assetToMoRef.get(assets[i]));
         uiAssetList[i] = clientAsset;
      }
      return uiAssetList;
   }

   /**
    * The identifiers line up by index with moRefs. The node id is null when the topology map has
    * no entry for a reference's server GUID.
    */
   private AssetIdentifier[] getAssetIdentifiers(ManagedObjectReference[] moRefs) {
      Map<String, String> vcIdToAssetScopeId = getVcIdToAssetScopeId(moRefs);
      AssetIdentifierImpl[] assetIdentifiers = new AssetIdentifierImpl[moRefs.length];
      for (int i = 0; i < moRefs.length; i++) {
         ManagedObjectReference vpxAsset = moRefs[i];
         String dbAssetId = getMoRefInstanceId(vpxAsset);
         String nodeId = vcIdToAssetScopeId.get(getMoRefVcId(moRefs[i]));
         assetIdentifiers[i] = new AssetIdentifierImpl(dbAssetId, nodeId);
      }
      return assetIdentifiers;
   }

   /*
    * Method returns mapping of vcIds to topologySystemIds (eg vcNodeIds)
    */
   private Map<String, String> getVcIdToAssetScopeId(ManagedObjectReference[] moRefs) {
      // Topology errors are rethrown as ManagementException, so a lookup by references fails
      // rather than searching with incomplete node ids.
      List<String> vcIds = getMoRefsVcIds(moRefs);
      Map<String, String> vcIdToAssetScopeId = null;
      try {
         vcIdToAssetScopeId = _topologyInfoProvider.getVcIdToNodeId(vcIds);
      } catch (TopologyInfoRetrievalException e) {
         throw new ManagementException(e);
      }
      return vcIdToAssetScopeId;
   }

   private Map<Asset, ManagedObjectReference> getAssetToMoRef(
         com.vmware.vim.binding.cis.license.Asset[] assets) {
      Map<Asset, ManagedObjectReference> assetToMoRef =
            new HashMap<Asset, ManagedObjectReference>();
      if (ArrayUtil.isNullOrEmpty(assets)) {
         return assetToMoRef;
      }
      // retrieve the _vpxAssetsNodeIds so we can retrieve the MorList
      List<String> vpxAssetsScopeIds = getVpxAssetsScopeIds(assets);
      // With no vCenter-type assets carrying a scope id, the topology call is skipped and an empty
      // map is returned, so createAssets attaches no references.
      if (vpxAssetsScopeIds.isEmpty()) {
         return assetToMoRef;
      }
      Map<String, String> vcIdToVpxAssetsScopeIds = null;
      try {
         // The map returned here goes from scope id (node id) to vCenter id, which is the
         // direction getMoRefsByAssets reads it.
         vcIdToVpxAssetsScopeIds = _topologyInfoProvider.getNodeIdToVcId(vpxAssetsScopeIds);
      } catch (TopologyInfoRetrievalException e) {
         // On failure the map stays null, so every asset is mapped to a null reference instead of
         // the call failing.
         _logger.warn("Topology information cannot be retrieved" + e);
      }
      assetToMoRef = getMoRefsByAssets(assets, vcIdToVpxAssetsScopeIds);
      return assetToMoRef;
   }
}
