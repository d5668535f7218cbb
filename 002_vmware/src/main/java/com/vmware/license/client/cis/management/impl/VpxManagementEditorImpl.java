package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.AssetIdentifier;
import com.vmware.vim.binding.impl.cis.license.AssetIdentifierImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByIdentifiersImpl;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.uri.resolve.VapiUriSchemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VpxManagementEditorImpl extends ManagementEditorImpl implements VpxManagementEditor {

    private static final String HOST_MO_TYPE = "HostSystem";

    private static final String CLUSTER_MO_TYPE = "ClusterComputeResource";
    
    private static final String SUPERVISOR_VAPI_TYPE = "com.vmware.wcp.SupervisorModel";

    private static final String VC_MO_VALUE = "group-d1";

    private static final String VC_MO_TYPE = "Folder";

    private static final String WCP_CLUSTER_INSTANCE_ID_PREFIX = "wcp-";
    /**
     * This prefix begins with WCP_CLUSTER_INSTANCE_ID_PREFIX. Any code that tells the two apart
     * has to check this longer prefix first.
     */
    private static final String WCP_SUPERVISOR_INSTANCE_ID_PREFIX = "wcp-supervisor-";
    
    private final Log _logger = LogFactory.getLog(VpxManagementEditorImpl.class);

    private final SsoSpecificTopologyInfoProviderFactory _topologyInfoProviderFactory;

    public VpxManagementEditorImpl(
            LicenseClientProvider licenseClientProvider,
            SsoSpecificTopologyInfoProviderFactory topologyInfoProviderFactory) {
        super(licenseClientProvider);
        _topologyInfoProviderFactory = topologyInfoProviderFactory;
    }

    /**
     * Returns the instance id for the passed vsphere object asset spec.
     * Note that the instance id returned is not always the mo reference id,
     * but the id of the unique object with respect to its type.
     *
     * @param vsphereObjectAssetSpec vsphere object's (host, cluster, supervisor, vc)
     *   asset spec
     * @return object id of the passed vsphereObjectAssetSpec
     */
    private static String getVsphereObjectRefInstanceId(VsphereObjectAssetSpec vsphereObjectAssetSpec) {
        String vsphereObjectType = vsphereObjectAssetSpec.getType();
        if (HOST_MO_TYPE.equals(vsphereObjectType)) {
            return vsphereObjectAssetSpec.getValue();
        }
        else if (CLUSTER_MO_TYPE.equals(vsphereObjectType)) {
            // The actual cluster id is used for regular clusters;
            // the wcp- prefixed cluster id is used for wcp clusters
            String vspehreObjectInstanceId = vsphereObjectAssetSpec.getValue();
            // Only WCP clusters get the prefix, so their licensing identity differs from the plain
            // cluster id. For example, "domain-c8" becomes "wcp-domain-c8". buildMoRefForVpxAsset
            // strips the prefix again to rebuild the reference.
            if (AssetType.WCP_CLUSTER.equals(vsphereObjectAssetSpec.getAssetType())) {
                vspehreObjectInstanceId = WCP_CLUSTER_INSTANCE_ID_PREFIX.concat(vspehreObjectInstanceId);
            }
            return vspehreObjectInstanceId;
        }
        else if (SUPERVISOR_VAPI_TYPE.equals(vsphereObjectType)) {
            // Supervisors are identified by the wcp-supervisor- prefixed supervisor id
            return WCP_SUPERVISOR_INSTANCE_ID_PREFIX.concat(vsphereObjectAssetSpec.getValue());
        }
        else if (VC_MO_TYPE.equals(vsphereObjectType)) {
            // A VC's instance id is its server guid, not the folder value "group-d1". This is also
            // what getVsphereObjectRefVcId returns, so a VC asset's instance id equals its vc id.
            return vsphereObjectAssetSpec.getServerGuid();
        }
        else {
            // Any other object type fails the whole identifier build, not just this spec.
            throw new ManagementException(
                    "vSphere object with type: " + vsphereObjectAssetSpec.getType() +
                    " passed. The MO types handled by licensing UI are: " +
                    "HostSystem" + ", " + "Folder" + ", " + "ClusterComputeResource" + ", " + "com.vmware.wcp.SupervisorModel");
        }
    }

    /**
     * Given an array of vsphere object asset specs returns a list of all the
     * VC ids that the vsphere objects reference
     *
     * @param vsphereObjectAssetSpecs Array of vsphere object asset specs
     * @return List of all the Vcs which the passed vsphere objects belong to
     */
    private static List<String> getVsphereObjectRefsVcIds(VsphereObjectAssetSpec[] vsphereObjectAssetSpecs) {
        // A null array gives an empty list, and then no topology lookup happens. Null server guids
        // are skipped, and duplicates are kept.
        List<String> result = new ArrayList<String>();

        if (null == vsphereObjectAssetSpecs) {
            return result;
        }

        for (VsphereObjectAssetSpec vsphereObjectAssetSpec : vsphereObjectAssetSpecs) {
            String vcId = getVsphereObjectRefVcId(vsphereObjectAssetSpec);
            if(vcId != null) {
                result.add(vcId);
            }
        }

        return result;
    }

    /**
     * Returns the vcId referenced by the vsphereObjectRef
     *
     * @param vsphereObjectAssetSpec The vsphere object reference whose
     *   related vc id is in question
     * @return The vc id to which the passed object belongs to
     *   (for vc the vc own id is returned)
     */
    private static String getVsphereObjectRefVcId(VsphereObjectAssetSpec vsphereObjectAssetSpec) {
        // A null element in the spec array fails here with IllegalArgumentException before any
        // lookup.
        if (null == vsphereObjectAssetSpec) {
            throw new IllegalArgumentException("Null vsphereObjectRef passed");
        }
        return vsphereObjectAssetSpec.getServerGuid();
    }

    /**
     * Given a list of assets returns map of the those assets
     * together with their respective vsphere object references. If an asset
     * existing in the map key set has a value of 'null' this means it does not
     * have a mo reference, meaning that it does not represent a vsphere object
     * or it represents one but can't be found in the passed topology.
     *
     * @param serviceAssets
     *            assets represented by 'service' class representations
     * @param vpxAssetScopeIdToVcId
     *            if there are any vpx assets in serviceAssets that have a
     *            scopeId in this map, then moReference can be built for them
     * @return the corresponding vsphere object mo refs for the vpx assets in
     *         serviceAssets
     */
    private static Map<Asset, Object> getMoRefsByAssets(Asset[] serviceAssets, Map<String, String> vpxAssetScopeIdToVcId) {
        Map<Asset, Object> result = new HashMap<Asset, Object>();

        for (Asset serviceAsset : serviceAssets) {
            String assetScopeId = serviceAsset.getInfo().getScopeId();
            // The map is null when topology retrieval failed or returned no provider. All
            // references are then null.
            String vcId = vpxAssetScopeIdToVcId == null ? null : vpxAssetScopeIdToVcId.get(assetScopeId);
            // Every asset gets a key, even when its value is null. A null value means no reference
            // could be built: the scope id was not mapped, or the asset is not a vpx asset.
            Object moRef = vcId == null ? null : buildMoRefForVpxAsset(serviceAsset, vcId);
            result.put(serviceAsset, moRef);
        }

        return result;
    }

    /**
     * Creates a moRef for a vpx asset if possible. Returns null if moRef can't be build for the asset type.
     */
    private static Object buildMoRefForVpxAsset(Asset serviceAsset, String vcId) {
        // Asset types outside VC, HOST, CLUSTER and WCP_CLUSTER always get a null reference.
        if (!isVpxAsset(serviceAsset)) {
            return null;
        }

        AssetType assetType = AssetUtil.getServiceAssetType(serviceAsset);
        String instanceId = serviceAsset.getInfo().getInstanceId();
        Object result = null;

        if (AssetType.HOST.equals(assetType)) {
            result = new ManagedObjectReference(HOST_MO_TYPE, instanceId, vcId);
        } else if (AssetType.CLUSTER.equals(assetType)) {
            result = new ManagedObjectReference(CLUSTER_MO_TYPE, instanceId, vcId);
        } else if (AssetType.WCP_CLUSTER.equals(assetType)) {
            // The supervisor prefix must be tested before the plain wcp- prefix, because
            // "wcp-supervisor-" also starts with "wcp-". Stripping only "wcp-" from
            // "wcp-supervisor-abc" would leave "supervisor-abc" and wrongly build a cluster
            // reference.
            if (instanceId.startsWith(WCP_SUPERVISOR_INSTANCE_ID_PREFIX)) {
                // a prefix exists, so we built a supervisor value
                String supervisorId = instanceId != null ?
                        instanceId.replaceFirst(WCP_SUPERVISOR_INSTANCE_ID_PREFIX, "") : null;
                // This rebuilds a vAPI URI rather than a ManagedObjectReference, so the map values
                // are typed as Object.
                result = VapiUriSchemeUtil.createUri(SUPERVISOR_VAPI_TYPE, supervisorId, vcId);
            } else {
                // there is no specific prefix that indicates a supervisor, so we build a cluster value
                String clusterId = instanceId != null ? instanceId.replaceFirst(WCP_CLUSTER_INSTANCE_ID_PREFIX, "") : null;
                // This is the reverse of the wcp- prefix added in getVsphereObjectRefInstanceId.
                // For example, "wcp-domain-c8" becomes "domain-c8".
                result = new ManagedObjectReference(CLUSTER_MO_TYPE, clusterId, vcId);
            }
        } else if (AssetType.VC.equals(assetType)) {
            // Every VC asset maps to the same root folder value, and the vcId selects the server.
            // This is the reverse of the VC branch in getVsphereObjectRefInstanceId.
            result = new ManagedObjectReference(VC_MO_TYPE, VC_MO_VALUE, vcId);
        }
        return result;
    }

    /**
     * Returns a list with the scope ids of every vpx asset from the given
     * assets.
     */
    private static List<String> getVpxAssetsScopeIds(Asset[] assets) {
        List<String> result = new ArrayList<String>();
        if (ArrayUtils.isEmpty(assets)) {
            return result;
        }

        for (Asset asset : assets) {
            String assetScopeId = asset.getInfo().getScopeId();
            // Assets without a scope id are left out, so they can never get a reference. Duplicate
            // scope ids are kept.
            if (assetScopeId != null && isVpxAsset(asset)) {
                result.add(assetScopeId);
            }
        }

        return result;
    }

    /**
     * Returns true if the serviceAsset represents a vpx asset, otherwise false.
     */
    private static boolean isVpxAsset(Asset serviceAsset) {
        AssetType assetType = AssetUtil.getServiceAssetType(serviceAsset);
        return AssetType.VC.equals(assetType) || AssetType.HOST.equals(assetType) || AssetType.CLUSTER.equals(assetType)
                || AssetType.WCP_CLUSTER.equals(assetType);
    }

    /**
     * Gets assets related to the passed vsphere objects.
     *
     * <p>The assets are searched by the identifiers of the passed vsphere
     * objects and then translated to UI assets.</p>
     *
     * @param vSphereObjectAssetSpecs the vsphere objects that should be searched
     * @param scope the licensing scope within which to do the search
     * @return an array of UI assets which are related to the passed specs
     */
    @Override
    public com.vmware.license.client.cis.management.ds.Asset[] getAssetsByVsphereObjectRefs(VsphereObjectAssetSpec[] vSphereObjectAssetSpecs,
    		LicenseScope scope) {
        Validate.notNull(vSphereObjectAssetSpecs);
        Validate.notNull(scope);
        
        AssetSearchSpecByIdentifiersImpl searchSpec = null;
        // An empty spec array sends a null search spec to searchAssets instead of one with no
        // identifiers.
        if (!ArrayUtils.isEmpty(vSphereObjectAssetSpecs)) {
            AssetIdentifier[] assetIdentifiers = getAssetIdentifiers(vSphereObjectAssetSpecs);
            searchSpec = new AssetSearchSpecByIdentifiersImpl();
            searchSpec.setAssetIdentifiers(assetIdentifiers);
        }
        Asset[] assets = searchAssets(searchSpec, scope);
        
        return createAssets(assets, scope);
    }
    
    @Override
	protected com.vmware.license.client.cis.management.ds.Asset[] createAssets(Asset[] serviceAssets, LicenseScope scope) {
		// An empty or null input returns an empty array, not null.
		if (ArrayUtils.isEmpty(serviceAssets)) {
			return new com.vmware.license.client.cis.management.ds.Asset[0];
		}
		
		// References are looked up by the same Asset instances used as keys. Assets without a
		// reference get null.
		Map<Asset, Object> serviceAssetToMoRef = getAssetToMoRef(serviceAssets);
		com.vmware.license.client.cis.management.ds.Asset[] assets =
				new com.vmware.license.client.cis.management.ds.Asset[serviceAssets.length];
		
		// The output keeps the input's length and order, one UI asset per service asset.
		for (int i = 0; i < assets.length; i++) {
			com.vmware.license.client.cis.management.ds.Asset asset = AssetUtil.createAsset(serviceAssets[i], scope);
			Object moRef = serviceAssetToMoRef.get(serviceAssets[i]);
			asset.setRelatedManagedObjectRef(moRef);
			
			assets[i] = asset;
		}
		
		return assets;
	}

    /**
     * Gets the array of asset identifiers for the passed vsphere objects.
     *
     * @param vsphereObjectAssetSpecs
     * @return an array of AssetIdentifier with each vsphereObject passed
     */
    private AssetIdentifier[] getAssetIdentifiers(VsphereObjectAssetSpec[] vsphereObjectAssetSpecs) {
        // Get the vc id to asset scope id mapping
        Map<String, String> vcIdToAssetScopeId = getVcIdToAssetScopeId(vsphereObjectAssetSpecs);

        AssetIdentifierImpl[] impls = new AssetIdentifierImpl[vsphereObjectAssetSpecs.length];
        for (int i = 0; i < vsphereObjectAssetSpecs.length; i++) {
            String instanceId = getVsphereObjectRefInstanceId(vsphereObjectAssetSpecs[i]);
            String vcId = getVsphereObjectRefVcId(vsphereObjectAssetSpecs[i]);
            // The result is null when the topology did not map this vc id. The identifier is then
            // built with a null scope id.
            String assetScopeId = vcIdToAssetScopeId.get(vcId);

            impls[i] = new AssetIdentifierImpl(instanceId, assetScopeId);
        }

        return impls;
    }

    /**
     * Retrieves the vcId to assetScopeId mapping.
     *
     * @param vsphereObjectAssetSpecs
     * @return a map of [vcId, assetScopeId]
     */
    private Map<String, String> getVcIdToAssetScopeId (VsphereObjectAssetSpec[] vsphereObjectAssetSpecs) {
        Map<String, String> vcIdToAssetScopeId = new HashMap<String, String>();
        List<String> vcIds = getVsphereObjectRefsVcIds (vsphereObjectAssetSpecs);
        // No vc ids means no provider call. The caller then builds identifiers with null scope
        // ids.
        if (vcIds.isEmpty()) {
            return vcIdToAssetScopeId;
        }

        try {
            // The provider is chosen by the first vc id alone and then resolves every vc id in the
            // list. If it is null, the map stays empty and every identifier gets a null scope id.
            SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider =
                    _topologyInfoProviderFactory.getTopologyInfoProviderForVc(vcIds.get(0));
            if (ssoSpecificTopologyInfoProvider != null) {
                vcIdToAssetScopeId = ssoSpecificTopologyInfoProvider.getVcIdToNodeId(vcIds);
            }
        } catch (TopologyInfoRetrievalException e) {
            throw new ManagementException(e);
        }

        return vcIdToAssetScopeId;
    }

    /**
     * Retrieves the mo refs for the vpx assets.
     *
     * @param serviceAssets
     * @return a map between a vpx service asset and a corresponding mo ref
     */
    private Map<Asset, Object> getAssetToMoRef(Asset[] serviceAssets) {
        Map<Asset, Object> result = new HashMap<Asset, Object>();
        if (ArrayUtils.isEmpty(serviceAssets)) {
            return result;
        }

        // Get the scope ids of the vpx assets
        List<String> assetsScopeIds = getVpxAssetsScopeIds(serviceAssets);
        // With no vpx scope ids there is nothing to resolve, so no provider is requested and the
        // map is empty.
        if (assetsScopeIds.isEmpty()) {
            return result;
        }

        Map<String, String> assetScopeIdToVcId = null;
         try {
            // The provider is picked from the first scope id only. The same provider then resolves
            // all the other scope ids.
            SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider =
                    _topologyInfoProviderFactory.getTopologyInfoProviderForNode(assetsScopeIds.get(0));
            if (ssoSpecificTopologyInfoProvider != null) {
                assetScopeIdToVcId = ssoSpecificTopologyInfoProvider.getNodeIdToVcId(assetsScopeIds);
            }
         } catch (TopologyInfoRetrievalException e) {
            // Here a topology failure is only logged, unlike getVcIdToAssetScopeId, which throws.
            // The map stays null, so every asset is still returned, only with a null related
            // reference.
            _logger.warn("Topology information cannot be retrieved" + e);
        }

        result = getMoRefsByAssets(serviceAssets, assetScopeIdToVcId);

        return result;
    }
}
