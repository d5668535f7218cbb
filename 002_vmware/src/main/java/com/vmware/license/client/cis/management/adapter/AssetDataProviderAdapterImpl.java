/*
 * Serves Asset objects to the data query framework by turning relation, property and composite
 * constraints into calls on the VpxManagementEditor, and handing any constraint it cannot use to
 * the base class. A composite constraint is parsed into an AssetConstraintProperties holder and
 * turned into AssetSearchProperties, with a vcServiceId resolved to a node id through the topology
 * provider. The holder is then dispatched on the first set field among UI scope, product URI,
 * license URI and license state. License-state queries are capped at 2000 objects and filtered by
 * type afterwards, and compressData clears bulky license fields in place on the returned assets.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpecByLicenseState;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.Conjoiner;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.impl.Utils;
import com.vmware.vise.data.query.type;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

@type("Asset")
public class AssetDataProviderAdapterImpl extends BaseManagementDataProviderAdapterImpl<Asset> {

    /**
     * Names matched against constraint relations and property names; the "licensingObjectUri"
     * constant is compared with PropertyConstraint property names, not with relations.
     */
    private static final String RELATION_ASSETS = "assets";
    private static final String RELATION_LICENSING_OBJ_URI = "licensingObjectUri";
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_VC_SERVICE_ID = "vcServiceId";
    private static final String PROPERTY_LICENSE_STATE = "licenseState";
    private static final String PROPERTY_MAX_RESULT_OBJECTS = "maxResultObjects";
    private static final String PROPERTY_OFFSET = "offset";
    private static final String PROPERTY_COMPRESS_DATA = "compressData";

    // Upper bound on the assets requested by license state; the results are
    // filtered by type afterwards.
    private static final int MAX_RESULT_OBJECTS_BY_LICENSE_STATE = 2000;

    /**
     * Performs every asset fetch in this adapter, whether by scope, URIs, vSphere object
     * references, product, license or license state.
     */
    private final VpxManagementEditor _vpxManagementEditor;
    /**
     * Used only by getAssetScopeId, to map a vcServiceId to a node id.
     */
    private final SsoSpecificTopologyInfoProviderFactory _topologyInfoProviderFactory;

    /**
     * Expects a non-empty array whose first element is a URI; it is only called after
     * UriUtil.containsSingleUriWithType returned true for the same array.
     */
    private static URI getSingleUri(Object[] objectsRefs) {
        return (URI) objectsRefs[0];
    }

    public AssetDataProviderAdapterImpl(VpxManagementEditor vpxManagementEditor,
        SsoSpecificTopologyInfoProviderFactory topologyInfoProviderFactory) {
        _vpxManagementEditor = vpxManagementEditor;
        _topologyInfoProviderFactory = topologyInfoProviderFactory;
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
    protected URI getUri(Asset object) {
        return object.getUri();
    }

    @Override
    protected Asset[] getObjectsByScope(LicenseScope scope) {
        // The cast on null picks the editor overload that takes a URI array and a scope, not the
        // one that takes a scope and search properties.
        return _vpxManagementEditor.getAssets((URI[]) null, scope);
    }

    @Override
    protected Asset[] getObjectsByUrisAndScope(URI[] objectUris, LicenseScope scope) {
        return _vpxManagementEditor.getAssets(objectUris, scope);
    }

    @Override
    protected Asset[] getRelatedObjects(Object[] objectsRefs, String relation) {
        if (!RELATION_ASSETS.equals(relation)) {
            return super.getRelatedObjects(objectsRefs, relation);
        }

        VsphereObjectAssetSpec[] vsphereObjectAssetSpecs =
            new VsphereObjectAssetSpec[objectsRefs.length];
        // Specs keep the index of their reference, so the array has no null gaps once the loop
        // completes.
        for (int i = 0; i < objectsRefs.length; i++) {
            if (objectsRefs[i] instanceof ManagedObjectReference
                || objectsRefs[i] instanceof URI) {
                vsphereObjectAssetSpecs[i] = new VsphereObjectAssetSpec<>(objectsRefs[i]);
            } else {
                return super.getRelatedObjects(objectsRefs, relation);
            }
        }

        return getAssetsByVsphereObjectRefs(vsphereObjectAssetSpecs);

    }

    @Override
    protected Asset[] getObjectsByPropertyConstraint(PropertyConstraint pc) {
        if (AssetDataProviderAdapterImpl.PROPERTY_LICENSE_STATE.equals(pc.propertyName)) {
            return getAssetsInLicenseState(
                AssetSearchSpecByLicenseState.LicenseState.valueOf((String) pc.comparableValue), null);
        }
        return super.getObjectsByPropertyConstraint(pc);
    }

    @Override
    protected Asset[] getObjectsByCompositeConstraint(CompositeConstraint cc) {
        AssetConstraintProperties constraintProperties = getAssetConstraintProperties(cc);
        // Null means a nested constraint, conjoiner or property was not recognised, so the generic
        // base handling is used.
        if (constraintProperties == null) {
            // Not able to parse
            return super.getObjectsByCompositeConstraint(cc);
        } else {
            return getAssetsByConstraintProperties(constraintProperties);
        }
    }

    @Override
    protected Asset[] getAllObjects() {
        return null;
    }

    /**
     * Issues one editor call per license scope and concatenates the results, so the output follows
     * HashMap iteration order rather than the order of the input specs.
     */
    private Asset[] getAssetsByVsphereObjectRefs(VsphereObjectAssetSpec[] vsphereObjectAssetSpecs) {
        Map<LicenseScope, ArrayList<VsphereObjectAssetSpec>> scopeToMoRefs =
            getScopeToAssetSpecs(vsphereObjectAssetSpecs);

        ArrayList<Asset> result = new ArrayList<Asset>();
        for (Map.Entry<LicenseScope, ArrayList<VsphereObjectAssetSpec>> entry : scopeToMoRefs
            .entrySet()) {
            Asset[] assets = _vpxManagementEditor.getAssetsByVsphereObjectRefs(
                entry.getValue().toArray(
                    new VsphereObjectAssetSpec[entry.getValue().size()]),
                entry.getKey());
            result.addAll(Arrays.asList(assets));
        }
        return result.toArray(new Asset[result.size()]);
    }

    /**
     * Groups specs by the scope LicenseScopeUtil derives from each vSphere object reference; a
     * null or empty array gives an empty map, so getAssetsByVsphereObjectRefs then returns an
     * empty array.
     */
    private Map<LicenseScope, ArrayList<VsphereObjectAssetSpec>> getScopeToAssetSpecs(
        VsphereObjectAssetSpec[] vsphereObjectAssetSpecs) {
        HashMap<LicenseScope, ArrayList<VsphereObjectAssetSpec>> result = new HashMap<>();

        if (ArrayUtils.isEmpty(vsphereObjectAssetSpecs)) {
            return result;
        }

        for (VsphereObjectAssetSpec vsphereObjectSpec : vsphereObjectAssetSpecs) {
            LicenseScope scope =
                LicenseScopeUtil.getLicenseScopeByVsphereObjectRef(vsphereObjectSpec
                    .getVsphereObjectReference());
            ArrayList<VsphereObjectAssetSpec> scopeVsphereObjectRefs = result.get(scope);
            if (scopeVsphereObjectRefs == null) {
                scopeVsphereObjectRefs = new ArrayList<>();
                result.put(scope, scopeVsphereObjectRefs);
            }
            scopeVsphereObjectRefs.add(vsphereObjectSpec);
        }
        return result;
    }

    private AssetConstraintProperties getAssetConstraintProperties(CompositeConstraint cc) {
        // With more than one nested constraint only AND is accepted; a single nested constraint is
        // accepted whatever its conjoiner.
        if (cc.nestedConstraints.length > 1 && !Conjoiner.AND.equals(cc.conjoiner)) {
            return null;
        }

        // An empty nested array leaves every field null, so getAssetsByConstraintProperties later
        // matches no branch and returns null.
        AssetConstraintProperties result = new AssetConstraintProperties();
        // Each step returns a new copy with one field set, so a later constraint on the same
        // property overwrites an earlier one; the first unknown constraint yields null and stops
        // the loop.
        for (Constraint constraint : cc.nestedConstraints) {
            if (constraint instanceof PropertyConstraint) {
                PropertyConstraint pc = (PropertyConstraint) constraint;
                result = getAssetConstraintProperties(result, pc);
            } else if (constraint instanceof RelationalConstraint) {
                RelationalConstraint rc = (RelationalConstraint) constraint;
                result = getAssetConstraintProperties(result, rc);
            } else {
                result = null;
                break;
            }
            if (result == null) {
                break;
            }
        }
        return result;
    }

    private AssetConstraintProperties getAssetConstraintProperties(
        AssetConstraintProperties properties, PropertyConstraint pc) {
        AssetConstraintProperties result = new AssetConstraintProperties(properties);
        // A String scope value is treated as a LicenseUiScope id; any other value is cast to
        // LicenseUiScope.
        if ("scope".equals(pc.propertyName)) {
            if (pc.comparableValue instanceof String) {
                result.licenseUiScope = new LicenseUiScope();
                result.licenseUiScope.setId((String) pc.comparableValue);
            } else {
                result.licenseUiScope = (LicenseUiScope) pc.comparableValue;
            }
        } else if (PROPERTY_TYPE.equals(pc.propertyName)) {
            if (pc.comparableValue instanceof String) {
                // A String type must be the exact name of an AssetType constant.
                result.type = AssetType.valueOf((String) pc.comparableValue);
            } else {
                result.type = (AssetType) pc.comparableValue;
            }
        } else if (PROPERTY_VC_SERVICE_ID.equals(pc.propertyName)) {
            result.vcServiceId = (String) pc.comparableValue;
        } else if (PROPERTY_MAX_RESULT_OBJECTS.equals(pc.propertyName)) {
            result.maxResultObjects = (Number) pc.comparableValue;
        } else if (RELATION_LICENSING_OBJ_URI.equals(pc.propertyName)
            && UriUtil.containsSingleUriWithType(
                new URI[] { URI.create(pc.comparableValue.toString()) },
                "Product")) {
            result.productUri = URI.create(pc.comparableValue.toString());
        } else if (RELATION_LICENSING_OBJ_URI.equals(pc.propertyName)
            && UriUtil.containsSingleUriWithType(
                new URI[] { URI.create(pc.comparableValue.toString()) },
                "License")) {
            result.licenseUri = URI.create(pc.comparableValue.toString());
        } else if (PROPERTY_LICENSE_STATE.equals(pc.propertyName)) {
            result.licenseState = pc.comparableValue.toString();
        } else if (PROPERTY_OFFSET.equals(pc.propertyName)) {
            result.offset = (Number) pc.comparableValue;
        } else if (PROPERTY_COMPRESS_DATA.equals(pc.propertyName)) {
            result.compressData = (Boolean) pc.comparableValue;
        } else {
            result = null;
        }
        return result;
    }

    private AssetConstraintProperties getAssetConstraintProperties(
        AssetConstraintProperties properties, RelationalConstraint rc) {
        // Only the "assets" relation is understood, and its enumerated objects must be a single
        // Product or License URI.
        if (!RELATION_ASSETS.equals(rc.relation)) {
            return null;
        }
        AssetConstraintProperties result = new AssetConstraintProperties(properties);
        Object[] objectsRefs = Utils.getEnumeratedObjects(rc);
        if (UriUtil.containsSingleUriWithType(objectsRefs, "Product")) {
            result.productUri = getSingleUri(objectsRefs);
        } else if (UriUtil.containsSingleUriWithType(objectsRefs,
            "License")) {
            result.licenseUri = getSingleUri(objectsRefs);
        } else {
            result = null;
        }
        return result;
    }

    private Asset[] getAssetsByConstraintProperties(
        AssetConstraintProperties constraintProperties) {
        AssetSearchProperties searchProperties = getAssetSearchProperties(constraintProperties);
        Asset[] resultAssets = null;
        if (constraintProperties.licenseUiScope != null) {
            LicenseScope scope =
                LicenseScopeUtil.getLicenseScopeByUiScope(constraintProperties.licenseUiScope);
            resultAssets = _vpxManagementEditor.getAssets(scope, searchProperties);
        } else if (constraintProperties.productUri != null) {
            resultAssets =
                _vpxManagementEditor.getAssetsForProduct(constraintProperties.productUri,
                    searchProperties);
        } else if (constraintProperties.licenseUri != null) {
            // For the evaluation license, hosts go through the capped license-state search, while
            // other asset types are found by scanning the CIS licensing scope for assets in the
            // EVALUATION state.
            if (LicenseUtil.EVALUATION_LICENSE_URI.equals(constraintProperties.licenseUri)) {
                if (AssetType.HOST == searchProperties.getType()) {

                    resultAssets = getAssetsInLicenseState(
                        AssetSearchSpecByLicenseState.LicenseState.evaluation, searchProperties);
                } else {
                    resultAssets = getEvaluationAssets(searchProperties);
                }
            } else {
                resultAssets =
                    _vpxManagementEditor.getAssetsForLicense(constraintProperties.licenseUri,
                        searchProperties);
            }
        } else if (constraintProperties.licenseState != null) {
            AssetSearchSpecByLicenseState.LicenseState licenseState =
                AssetSearchSpecByLicenseState.LicenseState.valueOf(constraintProperties.licenseState);
            if (licenseState == null) {
                throw new RuntimeException(String.format(
                    "Assets are requested for invalid license state: %s",
                    constraintProperties.licenseState));
            }
            resultAssets = getAssetsInLicenseState(licenseState, searchProperties);
        }
        // A null compressData counts as false; when true the returned assets are changed in place.
        if (constraintProperties.compressData != null && constraintProperties.compressData) {
            compressData(resultAssets);
        }
        return resultAssets;
    }

    /**
     * Clears license details on each asset to shrink the response; a null array is left alone.
     */
    private void compressData(Asset[] assets) {
        if (assets == null) {
            return;
        }
        for (Asset asset : assets) {
            stripEvaluationLicense(asset);
            stripProductLicense(asset);
        }
    }

    /**
     * The evaluation license loses its properties and three fields on each product restriction:
     * version-to-capability, latest capability and suite license type.
     */
    private void stripEvaluationLicense(Asset asset) {
        License evaluationLicense = asset.getEvaluationLicense();
        if (evaluationLicense == null) {
            return;
        }
        evaluationLicense.setProperties(null);
        ProductRestriction[] eprs = evaluationLicense.getProductRestrictions();
        for (ProductRestriction epr : eprs) {
            epr.setVersionToProductCapability(null);
            epr.setLatestProductCapability(null);
            epr.setSuiteLicenseType(null);
        }
        asset.setEvaluationLicense(evaluationLicense);
    }

    /**
     * Unlike the evaluation license, only the version-to-capability field is cleared on each
     * restriction; latest capability and suite license type are kept.
     */
    private void stripProductLicense(Asset asset) {
        License license = asset.getLicense();
        if (license == null) {
            return;
        }
        license.setProperties(null);
        ProductRestriction[] prs = license.getProductRestrictions();
        for (ProductRestriction pr : prs) {
            pr.setVersionToProductCapability(null);
        }
        license.setProductRestrictions(prs);
        asset.setLicense(license);
    }

    private Asset[] getAssetsInLicenseState(AssetSearchSpecByLicenseState.LicenseState licenseState,
        AssetSearchProperties searchProperties) {
        // Null properties become a fresh search with no type, scope id or offset and a 2000 cap.
        if (searchProperties == null) {
            searchProperties =
                AssetUtil.createAssetSearchProperties(null, null,
                    MAX_RESULT_OBJECTS_BY_LICENSE_STATE, null);
        } else if (searchProperties.getMaxResultObjects() == null
            || AssetDataProviderAdapterImpl.MAX_RESULT_OBJECTS_BY_LICENSE_STATE < searchProperties
                .getMaxResultObjects()) {
            searchProperties
                .setMaxResultObjects(AssetDataProviderAdapterImpl.MAX_RESULT_OBJECTS_BY_LICENSE_STATE);
        }
        Asset[] assetsWithEvaluationLicense =
            _vpxManagementEditor.getAssetsByLicenseState(searchProperties, licenseState);
        List<Asset> assetsFilteredByType = new ArrayList<Asset>();
        if (assetsWithEvaluationLicense != null) {
            // The type filter runs on at most the capped number of fetched assets, so a typed
            // query can return fewer matches than exist; a null type keeps every asset.
            for (Asset asset : assetsWithEvaluationLicense) {
                if ((searchProperties.getType() == null)
                    || (searchProperties.getType().equals(asset.getType()))) {
                    assetsFilteredByType.add(asset);
                }
            }
        }
        // Always a non-null array, even when the editor returns null.
        return assetsFilteredByType.toArray(new Asset[0]);
    }

    /**
     * Uses the caller's search properties for the fetch, so type, scope id, limit and offset apply
     * before the EVALUATION state filter, and a page can come back with fewer entries than its
     * limit.
     */
    private Asset[] getEvaluationAssets(AssetSearchProperties searchProperties) {
        Asset[] assets =
            _vpxManagementEditor.getAssets(ManagementUtil.SCOPE_CIS_LICENSING, searchProperties);
        List<Asset> assetsInEvaluation = new ArrayList<Asset>();
        if (assets != null) {
            for (Asset asset : assets) {
                if (AssetLicenseState.EVALUATION == asset.getLicenseState()) {
                    assetsInEvaluation.add(asset);
                }
            }
        }
        return assetsInEvaluation.toArray(new Asset[0]);
    }

    /**
     * Number values are narrowed with intValue, so 10.7 becomes 10; null limits and offsets stay
     * null.
     */
    private AssetSearchProperties getAssetSearchProperties(
        AssetConstraintProperties constraintProperties) {
        String scopeId = getAssetScopeId(constraintProperties.vcServiceId);
        Integer maxResultObjects =
            (constraintProperties.maxResultObjects != null) ? constraintProperties.maxResultObjects
                .intValue() : null;
        Integer offset =
            (constraintProperties.offset != null) ? constraintProperties.offset.intValue() : null;
        AssetSearchProperties searchProperties =
            AssetUtil.createAssetSearchProperties(constraintProperties.type, scopeId,
                maxResultObjects, offset);
        return searchProperties;
    }

    /**
     * Returns null when vcServiceId is null, when no topology provider exists for that vCenter, or
     * when the returned map has no entry for it.
     */
    private String getAssetScopeId(String vcServiceId) {
        if (vcServiceId == null) {
            return null;
        }
        List<String> vcIds = new ArrayList<String>();
        vcIds.add(vcServiceId);
        try {
            SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider =
                _topologyInfoProviderFactory.getTopologyInfoProviderForVc(vcServiceId);
            String assetScopeId = null;
            if (ssoSpecificTopologyInfoProvider != null) {
                Map<String, String> vcIdToNodeId =
                    ssoSpecificTopologyInfoProvider.getVcIdToNodeId(vcIds);
                return vcIdToNodeId.get(vcServiceId);
            } else {
                return assetScopeId;
            }
        } catch (TopologyInfoRetrievalException e) {
            // Topology lookup failures are rethrown unchecked and end the whole asset query.
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the values parsed from one composite constraint; the copy constructor copies
     * references, so a LicenseUiScope object is shared between copies.
     */
    private static class AssetConstraintProperties {

        public LicenseUiScope licenseUiScope;
        public URI productUri;
        public URI licenseUri;
        public AssetType type;
        public String vcServiceId;
        public String licenseState;
        public Number maxResultObjects;
        public Number offset;
        public Boolean compressData;

        public AssetConstraintProperties() {
        }

        public AssetConstraintProperties(AssetConstraintProperties other) {
            licenseUiScope = other.licenseUiScope;
            productUri = other.productUri;
            licenseUri = other.licenseUri;
            type = other.type;
            vcServiceId = other.vcServiceId;
            licenseState = other.licenseState;
            maxResultObjects = other.maxResultObjects;
            offset = other.offset;
            compressData = other.compressData;
        }

    }

}
