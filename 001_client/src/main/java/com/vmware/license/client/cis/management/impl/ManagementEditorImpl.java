/*
 * Translates license-management requests from the UI model into calls on a
 * SystemManagementService, and converts the service's results back into UI data objects. The
 * service is looked up for each request through the LicenseClientProvider, using a license scope.
 * That scope is either passed in, taken from a spec's scope value, or read from an object URI (for
 * batch writes, the first element's). Read paths validate URIs, reduce them to object ids and
 * build a search spec. They then query license utilizations, product utilizations or assets,
 * sometimes filter on the client side, and translate the results through the utility classes.
 * Write paths build service specs and wrap any MethodFault from the service call in a
 * ManagementException. The provider field is the only state, so one instance can serve requests
 * for different scopes.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.ds.LicenseType;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.ds.results.AddSubscriptionLicensePreviewResult;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.BaseLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ProductUtil;
import com.vmware.license.client.cis.management.util.SubscriptionLicensingUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.ProductUtilization;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpec;
import com.vmware.vim.binding.cis.license.management.AssetUpdateLicenseSpec;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;
import com.vmware.vim.binding.cis.license.management.LicenseSearchSpec;
import com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.ProductSearchSpec;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByLicenseIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByProductFamilyNamesImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByProductIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetUpdateLicenseSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.LicenseSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.LicenseSearchSpecByProductIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.ProductSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.ProductSearchSpecByLicenseIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.SerialKeyLicenseAddSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.SerialKeyLicenseUpdateSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.SubscriptionLicenseAddSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.SubscriptionLicensePreviewSpecImpl;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ManagementEditor on top of the system management service; apart from the provider it
 * keeps no state, so each call resolves its own service through getSystemManagementService.
 */
public class ManagementEditorImpl  implements ManagementEditor {

    /**
     * Supplies the LicenseClient for a scope; any exception it throws is rewrapped as
     * ManagementException in getLicenseClient.
     */
    private final LicenseClientProvider _licenseClientProvider;

    public ManagementEditorImpl(final LicenseClientProvider licenseClientProvider) {
        _licenseClientProvider = licenseClientProvider;
    }

    @Override
    public com.vmware.license.client.cis.management.ds.License[] getLicenses(final URI[] licenseUris,
            final LicenseScope uiScope) {
        // Validation runs before id extraction, so malformed URIs fail here and no service call is
        // made.
        UriUtil.validateLicenseUris(licenseUris);
        final URI[] licenseIds = UriUtil.extractObjectIdsAsUris(licenseUris);

        LicenseSearchSpecByIdsImpl ss = null;
        // A null or empty id list leaves the spec null instead of sending a by-ids spec with no
        // ids.
        if (!ArrayUtil.isNullOrEmpty(licenseIds)) {
            ss = new LicenseSearchSpecByIdsImpl(licenseIds);
        }
        final LicenseUtilization[] licenseUtils = searchLicenseUtilizations(ss, uiScope);
        // The two steps run in order: service search first, then translation, which drops
        // utilizations LicenseUtil cannot convert.
        return createLicenses(licenseUtils, uiScope);
    }

    @Override
    public com.vmware.license.client.cis.management.ds.License[] getLicenses(final LicenseScope uiScope,
            final LicenseSearchProperties searchProperties) {
        ValidationUtil.paramsNotNull(uiScope);
        // Passing a null spec fetches the scope's license utilizations without a server-side
        // restriction; type and assignment filtering then happens locally.
        final LicenseUtilization[] licenseUtils = searchLicenseUtilizations(null, uiScope);
        final LicenseUtilization[] filteredLicenseUtils = filterLicenseUtilizationsBySearchProperties(licenseUtils,
                searchProperties);
        return createLicenses(filteredLicenseUtils, uiScope);
    }

    @Override
    public com.vmware.license.client.cis.management.ds.License[] getLicensesForProduct(final URI productUri,
            final LicenseSearchProperties searchProperties) {
        UriUtil.validateProductUri(productUri);
        // The scope comes from the product URI itself, so the search runs against the service that
        // owns that product.
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);
        final String productId = UriUtil.extractObjectIdAsString(productUri);
        // The id is narrowed on the server, and the search properties are applied afterwards on
        // the client by filterLicenseUtilizationsBySearchProperties.
        final LicenseSearchSpecByProductIdImpl ss = new LicenseSearchSpecByProductIdImpl(productId);
        final LicenseUtilization[] licenseUtils = searchLicenseUtilizations(ss, uiScope);
        final LicenseUtilization[] filteredLicenseUtils = filterLicenseUtilizationsBySearchProperties(licenseUtils,
                searchProperties);
        return createLicenses(filteredLicenseUtils, uiScope);
    }

    @Override
    public ProductAggregation[] getProductAggregations(final URI[] productUris, final LicenseScope uiScope) {
        // With no product URIs the spec stays null; otherwise the URIs are reduced to string ids
        // for the by-ids spec.
        UriUtil.validateProductUris(productUris);
        ProductSearchSpecByIdsImpl productSearchSpec = null;
        if (!ArrayUtil.isNullOrEmpty(productUris)) {
            final String[] productIds = UriUtil.extractObjectIdsAsStrings(productUris);
            productSearchSpec = new ProductSearchSpecByIdsImpl(productIds);
        }
        final ProductUtilization[] productUtils = searchProductUtilizations(productSearchSpec, uiScope);
        // All license utilizations of the scope are fetched in a second round trip so that each
        // product can be paired with every license whose product restrictions name it.
        final LicenseUtilization[] licenseUtils = searchLicenseUtilizations(null, uiScope);
        return createProductAggregations(productUtils, licenseUtils, uiScope);
    }

    @Override
    public ProductAggregation[] getProductAggregationsForLicense(final URI licenseUri) {
        UriUtil.validateLicenseUri(licenseUri);
        // The scope comes from the license URI, and the products are restricted to those tied to
        // that license id.
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
        final URI licenseId = UriUtil.extractObjectIdAsUri(licenseUri);
        final ProductSearchSpecByLicenseIdImpl ss = new ProductSearchSpecByLicenseIdImpl(licenseId);
        final ProductUtilization[] productUtils = searchProductUtilizations(ss, uiScope);
        // The license list is still unrestricted, so an aggregation lists all licenses of its
        // product, not only the license that selected it.
        final LicenseUtilization[] licenseUtils = searchLicenseUtilizations(null, uiScope);
        return createProductAggregations(productUtils, licenseUtils, uiScope);
    }

    @Override
    public com.vmware.license.client.cis.management.ds.Asset[] getAssets(final URI[] assetUris,
            final LicenseScope uiScope) {
        UriUtil.validateAssetUris(assetUris);
        final URI[] assetIds = UriUtil.extractObjectIdsAsUris(assetUris);

        // As in getLicenses, an empty id list leaves the spec null rather than sending an empty id
        // set.
        AssetSearchSpecByIdsImpl ss = null;
        if (!ArrayUtil.isNullOrEmpty(assetIds)) {
            ss = new AssetSearchSpecByIdsImpl();
            ss.setAssetIds(assetIds);
        }
        final Asset[] assets = searchAssets(ss, uiScope);
        return createAssets(assets, uiScope);
    }

    @Override
    public com.vmware.license.client.cis.management.ds.Asset[] getAssets(final LicenseScope uiScope,
            final AssetSearchProperties searchProperties) {
        // Both arguments are required here, unlike the license variant, where searchProperties may
        // be null.
        ValidationUtil.paramsNotNull(searchProperties);
        ValidationUtil.paramsNotNull(uiScope);
        // The cast matches the concrete type that createAssetSearchSpecByProductFamilyNames always
        // builds.
        final AssetSearchSpecByProductFamilyNamesImpl ss = (AssetSearchSpecByProductFamilyNamesImpl)
                createAssetSearchSpecByProductFamilyNames(searchProperties);
        final Asset[] assets = searchAssets(ss, uiScope);
        return createAssets(assets, uiScope);
    }

    @Override
    public com.vmware.license.client.cis.management.ds.Asset[] getAssetsForProduct(final URI productUri,
            final AssetSearchProperties searchProperties) {
        UriUtil.validateProductUri(productUri);
        ValidationUtil.paramsNotNull(searchProperties);
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);
        final String productId = UriUtil.extractObjectIdAsString(productUri);
        // Carries the scope id and maximum result count from the properties plus the product id.
        final AssetSearchSpecByProductIdImpl ss = (AssetSearchSpecByProductIdImpl)
                createAssetSearchSpecByProductId(productId, searchProperties);
        final Asset[] assets = searchAssets(ss, uiScope);
        return createAssets(assets, uiScope);
    }

    @Override
    public com.vmware.license.client.cis.management.ds.Asset[] getAssetsForLicense(final URI licenseUri,
            final AssetSearchProperties searchProperties) {
        UriUtil.validateLicenseUri(licenseUri);
        ValidationUtil.paramsNotNull(searchProperties);
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
        final URI licenseId = UriUtil.extractObjectIdAsUri(licenseUri);
        Asset[] assets = null;
        // The family name is derived from the requested asset type; a null name selects the
        // client-side filtering branch below.
        final String productFamilyName = ProductUtil.getProductFamilyName(searchProperties.getType());
        if (productFamilyName != null) {
            // For a known family, the service itself filters by license id and family.
            final AssetSearchSpecByLicenseIdImpl ss = (AssetSearchSpecByLicenseIdImpl)
                    createAssetSearchSpecByLicenseId(licenseId, productFamilyName, searchProperties);
            assets = searchAssets(ss, uiScope);
        } else {
            // Unknown product family: search the assets outside the known families
            // and keep those assigned to the license
            final AssetSearchSpecByProductFamilyNamesImpl ss = (AssetSearchSpecByProductFamilyNamesImpl)
                    createAssetSearchSpecByProductFamilyNames(searchProperties);
            // The inverse family search can return assets of any license, so only assets whose
            // current license id equals licenseId are kept.
            assets = filterAssetsByLicenseId(searchAssets(ss, uiScope), licenseId);
        }
        return createAssets(assets, uiScope);
    }

    @Override
    public URI[] addLicenses(final LicenseCreateSpec[] licenseCreateSpecs) {
        // The cast makes each array element a separate argument to the null check.
        ValidationUtil.paramsNotNull((Object[]) licenseCreateSpecs);
        // Every spec is sent to the service of the first spec's scope; the scopes of later specs
        // are not read.
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiScope(licenseCreateSpecs[0].scope);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        // All specs are turned into serial-key add specs, whatever their other contents.
        final LicenseAddSpec[] licenseAddSpecs = createLicenseAddSpecs(licenseCreateSpecs);
        License[] result = null;
        try {
            result = sms.addLicenses(licenseAddSpecs);
        } catch (final MethodFault mf) {
            // Service faults surface to callers only as ManagementException, keeping the binding
            // type out of the interface.
            throw new ManagementException(mf);
        }
        // The returned licenses are turned into URIs in the same UI scope used for the call.
        final URI[] licenseUris = LicenseUtil.getLicenseUris(result, uiScope);
        return licenseUris;
    }

    @Override
    public URI addSubscriptionLicense(final AddSubscriptionLicenseSpec addSubscriptionLicenseSpec) {
        ValidationUtil.paramsNotNull(addSubscriptionLicenseSpec);
        final LicenseScope uiScope =
                LicenseScopeUtil.getLicenseScopeByUiScope(addSubscriptionLicenseSpec.scope);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        // Carries the credentials, entitlement account, service id and license name into a
        // subscription add spec.
        final LicenseAddSpec licenseAddSpec = buildSubscriptionLicenseAddSpec(
                addSubscriptionLicenseSpec);
        License[] result = null;
        try {
            // The single spec is wrapped in a one-element array because the service adds licenses
            // in batches.
            result = sms.addLicenses(new LicenseAddSpec[] { licenseAddSpec });
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
        final URI[] licenseUris = LicenseUtil.getLicenseUris(result, uiScope);
        // Only the first URI is returned, matching the single add spec that was sent.
        return licenseUris[0];
    }

    @Override
    public void updateLicenses(
            final com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec[] licenseUpdateSpecs) {
        ValidationUtil.paramsNotNull((Object[]) licenseUpdateSpecs);
        // Validate the spec
        for (final com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec licenseUpdateSpec :
            licenseUpdateSpecs) {
            // Every URI is validated before the service is looked up, so one bad entry stops the
            // batch before any update is sent.
            UriUtil.validateLicenseUri(licenseUpdateSpec.uri);
        }
        // The first spec's URI decides the scope for the whole batch.
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUpdateSpecs[0].uri);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        final LicenseUpdateSpec[] serviceLicenseUpdateSpecs =
                createServiceLicenseUpdateSpecs(licenseUpdateSpecs);
        try {
            sms.updateLicenses(serviceLicenseUpdateSpecs);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
    }

    @Override
    public void removeLicenses(final URI[] licenseUris) {
        ValidationUtil.paramsNotNull((Object[]) licenseUris);
        // Validation runs before the scope lookup because the scope is read from the first URI.
        UriUtil.validateLicenseUris(licenseUris);
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUris[0]);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        // The service takes bare object ids, not UI URIs.
        final URI[] licenseIds = UriUtil.extractObjectIdsAsUris(licenseUris);
        try {
            sms.removeLicenses(licenseIds);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
    }

    @Override
    public com.vmware.license.client.cis.management.ds.License[] previewLicenses(
            final LicensePreviewSpec[] licensePreviewSpecs) {
        ValidationUtil.paramsNotNull((Object[]) licensePreviewSpecs);
        // As in addLicenses, the first spec's scope serves the whole batch, and every spec becomes
        // a serial-key add spec.
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiScope(licensePreviewSpecs[0].scope);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        final LicenseAddSpec[] licenseAddSpecs = createLicenseAddSpecs(licensePreviewSpecs);
        final com.vmware.vim.binding.cis.license.License[] licenses = sms.previewLicenses(licenseAddSpecs);
        // LicenseUtil.createLicenses translates the previewed licenses into the UI model in that
        // scope.
        return LicenseUtil.createLicenses(licenses, uiScope);
    }

    @Override
    public AddSubscriptionLicensePreviewResult previewSubscriptionLicense(
            final AddSubscriptionLicensePreviewSpec addSubscriptionLicensePreviewSpec) {
        ValidationUtil.paramsNotNull(addSubscriptionLicensePreviewSpec);
        final LicenseScope uiScope =
                LicenseScopeUtil.getLicenseScopeByUiScope(addSubscriptionLicensePreviewSpec.scope);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        // The preview spec carries only user name, password and license name; the entitlement
        // account and service id used on add are not set.
        final LicenseAddSpec licenseAddSpec = buildSubscriptionLicensePreviewSpec(
                addSubscriptionLicensePreviewSpec);
        final License[] result = sms.previewLicenses(new LicenseAddSpec[] { licenseAddSpec } );
        // The raw preview licenses are condensed into a single preview result by
        // SubscriptionLicensingUtil.
        return SubscriptionLicensingUtil.buildAddSubscriptionLicensePreviewResult(result);
    }

    @Override
    public void updateAssetsLicense(
            final com.vmware.license.client.cis.management.AssetUpdateLicenseSpec[] updateSpecs) {
        ValidationUtil.paramsNotNull((Object[]) updateSpecs);
        // The scope comes from the first asset reference, before any asset URI has been validated;
        // validation happens inside createAssetUpdateLicenseSpecs.
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(updateSpecs[0].getAssetRef());
        final SystemManagementService sms = getSystemManagementService(uiScope);
        final AssetUpdateLicenseSpec[] serviceUpdateSpecs = createAssetUpdateLicenseSpecs(updateSpecs);
        try {
            // The whole batch is sent in one call only after every spec has been built and
            // validated.
            sms.updateAssetsLicense(serviceUpdateSpecs);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
    }

    @Override
    public void unregisterAssets(final URI[] assetUris) {
        ValidationUtil.paramsNotNull((Object[]) assetUris);
        // Validation runs before the scope lookup because the scope is read from the first URI.
        UriUtil.validateAssetUris(assetUris);
        final LicenseScope uiScope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUris[0]);
        final SystemManagementService sms = getSystemManagementService(uiScope);
        // URIs are reduced to object ids for the service.
        final URI[] assetIds = UriUtil.extractObjectIdsAsUris(assetUris);
        try {
            sms.unregisterAssets(assetIds);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
    }

    /**
     * Filters license utilizations based on given search properties
     */
    private static LicenseUtilization[] filterLicenseUtilizationsBySearchProperties(
            final LicenseUtilization[] licenseUtils, final LicenseSearchProperties searchProperties) {
        // The input array itself is returned when there is nothing to filter, that is when it is
        // null or empty, when the properties are null, or when both criteria are null.
        LicenseUtilization[] result = licenseUtils;
        if (!ArrayUtil.isNullOrEmpty(licenseUtils) && searchProperties != null) {
            final LicenseType type = searchProperties.getLicenseType();
            final Boolean assigned = searchProperties.isLicenseAssigned();
            // Only a non-null criterion filters; for example, with type SUBSCRIPTION and assigned
            // null, every subscription utilization is kept whatever its assignment.
            if (type != null || assigned != null) {
                final List<LicenseUtilization> filtered = new ArrayList<>();
                for (final LicenseUtilization licenseUtil : licenseUtils) {
                    // A null criterion matches everything, and both criteria must hold for an
                    // entry to be kept.
                    if ((type == null || type.equals(getLicenseType(licenseUtil)))
                            && (assigned == null
                                || assigned.equals(licenseUtil.isIsLicenseAssigned()))) {
                        filtered.add(licenseUtil);
                    }
                }
                // A new array is produced only on this path, and it may be empty.
                result = filtered.toArray(new LicenseUtilization[filtered.size()]);
            }
        }
        return result;
    }

    /**
     * Gets the type of specified license utilization
     */
    private static LicenseType getLicenseType(final LicenseUtilization licenseUtil) {
        LicenseType type = null;
        // Any utilization not recognized as a subscription counts as serial-key, so a SERIAL_KEY
        // filter keeps everything that is not a subscription.
        if (SubscriptionLicensingUtil.isSubscriptionLicenseUtilization(licenseUtil)) {
            type = LicenseType.SUBSCRIPTION;
        } else {
            // Currently only serial-key licenses are supported besides
            // subscription licenses
            type = LicenseType.SERIAL_KEY;
        }
        return type;
    }

    /**
     * Creates asset search specification for given product family from search properties
     */
    private static AssetSearchSpec createAssetSearchSpecByProductFamilyNames(
            final AssetSearchProperties searchProperties) {
        final AssetSearchSpecByProductFamilyNamesImpl result;
        result = new AssetSearchSpecByProductFamilyNamesImpl();
        // Scope id and result limit are applied before the family-specific fields.
        updateAssetSearchSpecByProperties(result, searchProperties);
        final String productFamilyName = ProductUtil.getProductFamilyName(searchProperties.getType());
        // A known family is searched on its own as a single-element name list.
        if (productFamilyName != null) {
            result.setProductFamilyNames(new String[]{productFamilyName});
        } else {
            // If product family name is unknown get all assets outside the known families
            result.setProductFamilyNames(new String[] { "VMware ESX Server",
                    "VMware VirtualCenter Server",
                    "VMware VSAN"});
            // The three listed names are excluded, not matched, so the search returns assets whose
            // family is none of them.
            result.setInverseSearch(true);
        }
        return result;
    }

    /**
     * Updates asset search specification with search properties
     */
    private static void updateAssetSearchSpecByProperties(final AssetSearchSpec assetSearchSpec,
            final AssetSearchProperties searchProperties) {
        // The scope id and maximum result count are copied onto every asset spec built in this
        // class, so each asset search honors both properties.
        final String assetTag = searchProperties.getScopeId();
        final Integer maxResultObjects = searchProperties.getMaxResultObjects();
        assetSearchSpec.setScopeId(assetTag);
        // A null maximum is passed through unchanged.
        assetSearchSpec.setMaxResults(maxResultObjects);
    }

    /**
     * Creates asset search specification for given product from search properties
     */
    private static AssetSearchSpec createAssetSearchSpecByProductId(final String productId,
            final AssetSearchProperties searchProperties) {
        // Used only by getAssetsForProduct; the product id is a string id already stripped from
        // the product URI.
        final AssetSearchSpecByProductIdImpl result = new AssetSearchSpecByProductIdImpl();
        updateAssetSearchSpecByProperties(result, searchProperties);
        result.setProductId(productId);
        return result;
    }

    /**
     * Creates asset search specification for given license from search properties
     */
    private static AssetSearchSpec createAssetSearchSpecByLicenseId(final URI licenseId,
            final String productFamilyName, final AssetSearchProperties searchProperties) {
        final AssetSearchSpecByLicenseIdImpl result;
        result = new AssetSearchSpecByLicenseIdImpl();
        // Used only for a known product family in getAssetsForLicense; both the license id and the
        // family name narrow the service search.
        updateAssetSearchSpecByProperties(result, searchProperties);
        result.setLicenseId(licenseId);
        result.setProductFamilyName(productFamilyName);
        return result;
    }

    /**
     * Filters assets by given license id
     */
    private static Asset[] filterAssetsByLicenseId(final Asset[] assets, final URI licenseId) {
        // The result is never null: null or empty input yields an empty array.
        Asset[] filtered = new Asset[] {};
        if (!ArrayUtil.isNullOrEmpty(assets)) {
            final List<Asset> assetsList = new ArrayList<>();
            for (final Asset asset : assets) {
                // Assets with no license are skipped; the others must have the exact license id,
                // compared with URI equality.
                final License assetLicense = asset.getInfo().getLicense();
                if (assetLicense != null && assetLicense.getId().equals(licenseId)) {
                    assetsList.add(asset);
                }
            }
            filtered = assetsList.toArray(new Asset[assetsList.size()]);
        }
        return filtered;
    }

    /**
     * Creates licenses based on the specified set of license utilizations
     * The method ignores the non-translatable utilizations.
     */
    private static com.vmware.license.client.cis.management.ds.License[] createLicenses(
            final LicenseUtilization[] licenseUtils, final LicenseScope uiScope) {
        // The result is never null; null or empty input gives an empty array.
        if (ArrayUtil.isNullOrEmpty(licenseUtils)) {
            return new com.vmware.license.client.cis.management.ds.License[] {};
        }
        final List<com.vmware.license.client.cis.management.ds.License> licenses = new ArrayList<>();
        for (int i = 0; i < licenseUtils.length; i++) {
            final com.vmware.license.client.cis.management.ds.License license =
                LicenseUtil.createLicense(licenseUtils[i], uiScope);
            // Utilizations that LicenseUtil cannot translate come back as null and are dropped, so
            // the output can be shorter than the input while keeping the input order.
            if (license != null) {
                licenses.add(license);
            }
        }
        return licenses.toArray(new com.vmware.license.client.cis.management.ds.License[licenses.size()]);
    }

    /**
     * Creates product aggregations for the specified product utilizations
     * The method ignores product utilizations that cannot be translated.
     */
    private static ProductAggregation[] createProductAggregations(final ProductUtilization[] productUtils,
            final LicenseUtilization[] licenseUtils, final LicenseScope uiScope) {
        // With no product utilizations, no license translation or grouping is done.
        if (ArrayUtil.isNullOrEmpty(productUtils)) {
            return new ProductAggregation[] {};
        }
        // The licenses are translated and grouped once, and each product then does a single map
        // lookup.
        final com.vmware.license.client.cis.management.ds.License[] licenses = createLicenses(licenseUtils, uiScope);
        final Map<URI, List<com.vmware.license.client.cis.management.ds.License>> licensesByProductUri = getLicensesByProductUri(licenses);
        final List<ProductAggregation> productAggrs = new ArrayList<>();
        for (int i = 0; i < productUtils.length; i++) {
            final ProductUtilization productUtil = productUtils[i];
            // A product that ProductUtil cannot translate comes back null and is skipped along
            // with its licenses.
            final Product product = ProductUtil.createProduct(productUtil.getProduct(),
                    productUtil.getCostUnitsUsage(), productUtil.getCostUnitsLimit(), uiScope);
            if (product != null) {
                final ProductAggregation productAggregation = new ProductAggregation();
                productAggregation.setProduct(product);
                List<com.vmware.license.client.cis.management.ds.License> licensesByProduct =
                    licensesByProductUri.get(product.getUri());
                // A product may have no licenses
                if (licensesByProduct == null) {
                    licensesByProduct = new ArrayList<>();
                }
                // Every aggregation gets a non-null license array, empty when no license restricts
                // the product.
                productAggregation.setLicenses(licensesByProduct.toArray(
                        new com.vmware.license.client.cis.management.ds.License[licensesByProduct.size()]));
                productAggrs.add(productAggregation);
            }
        }
        return productAggrs.toArray(new ProductAggregation[productAggrs.size()]);
    }

    /**
     * Returns the specified licenses grouped by product URI
     */
    private static Map<URI, List<com.vmware.license.client.cis.management.ds.License>> getLicensesByProductUri(
            final com.vmware.license.client.cis.management.ds.License[] licenses) {
        // For example, license L restricted to products P1 and P2 gives the map {P1: [L], P2:
        // [L]}, so L appears in both aggregations.
        final Map<URI, List<com.vmware.license.client.cis.management.ds.License>> licensesByProductUri = new HashMap<>();
        for (final com.vmware.license.client.cis.management.ds.License license : licenses) {
            final ProductRestriction[] productRestrictions = license.getProductRestrictions();
            for (final ProductRestriction productRestriction : productRestrictions) {
                final URI productUri = productRestriction.getProduct().getUri();
                List<com.vmware.license.client.cis.management.ds.License> licensesByProduct =
                    licensesByProductUri.get(productUri);
                if (licensesByProduct == null) {
                    licensesByProduct = new ArrayList<>();
                    licensesByProductUri.put(productUri, licensesByProduct);
                }
                // A license naming the same product in two restrictions is added to that product's
                // list twice.
                licensesByProduct.add(license);
            }
        }
        return licensesByProductUri;
    }

    /**
     * Creates add licenses specification
     */
    private static LicenseAddSpec[] createLicenseAddSpecs(
            final BaseLicenseSpec[] licenseCreateSpecs) {
        // The output array matches the input index by index, and every entry is a serial-key spec
        // built from the name and serial keys.
        final LicenseAddSpec[] licenseAddSpecs = new LicenseAddSpec[licenseCreateSpecs.length];
        for (int i = 0; i < licenseAddSpecs.length; i++) {
            licenseAddSpecs[i] = new SerialKeyLicenseAddSpecImpl(licenseCreateSpecs[i].name,
                    licenseCreateSpecs[i].serialKeys);
        }
        return licenseAddSpecs;
    }

    /**
     * Builds a LicenseAddSpec from the corresponding UI layer
     * AddSubscriptionLicenseSpec instance.
     */
    private static LicenseAddSpec buildSubscriptionLicenseAddSpec(
            final AddSubscriptionLicenseSpec addSubscriptionLicenseSpec) {
        final SubscriptionLicenseAddSpecImpl licenseAddSpec =
                new SubscriptionLicenseAddSpecImpl();
        // Five fields are copied directly from the UI spec.
        licenseAddSpec.setUsername(addSubscriptionLicenseSpec.userName);
        licenseAddSpec.setPassword(addSubscriptionLicenseSpec.password);
        licenseAddSpec.setEntitlementAccountNumber(addSubscriptionLicenseSpec.entitlementAccount);
        licenseAddSpec.setSubscriptionServiceId(addSubscriptionLicenseSpec.serviceId);
        licenseAddSpec.setName(addSubscriptionLicenseSpec.licenseName);
        return licenseAddSpec;
    }

    /**
     * Builds a subscription LicenseAddSpec instance suitable to be provided to
     * the previewLicenses() API of the system management service.
     */
    private static LicenseAddSpec buildSubscriptionLicensePreviewSpec(
            final AddSubscriptionLicensePreviewSpec previewSubscriptionLicenseSpec) {
        final SubscriptionLicensePreviewSpecImpl licensePreviewSpec =
            new SubscriptionLicensePreviewSpecImpl();
        // Only user name, password and license name go into the preview spec.
        licensePreviewSpec.setUsername(previewSubscriptionLicenseSpec.userName);
        licensePreviewSpec.setPassword(previewSubscriptionLicenseSpec.password);
        licensePreviewSpec.setName(previewSubscriptionLicenseSpec.licenseName);
        return licensePreviewSpec;
    }

    /**
     * Creates update service specifications for given set of UI update specifications
     */
    private static LicenseUpdateSpec[] createServiceLicenseUpdateSpecs(
            final com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec[] licenseUpdates) {
        final LicenseUpdateSpec[] updateServiceSpecs = new LicenseUpdateSpec[licenseUpdates.length];
        for (int i = 0; i < updateServiceSpecs.length; i++) {
            // Each update is keyed by the object id stripped from its UI URI, together with the
            // new name and serial keys, in the same index order.
            updateServiceSpecs[i] = new SerialKeyLicenseUpdateSpecImpl(UriUtil.extractObjectIdAsUri(licenseUpdates[i].uri),
                    licenseUpdates[i].name, licenseUpdates[i].serialKeys);
        }
        return updateServiceSpecs;
    }

    /**
     * Creates AssetUpdateLicenseSpec[] for given set of UI update specifications
     */
    private static AssetUpdateLicenseSpec[] createAssetUpdateLicenseSpecs(
            final com.vmware.license.client.cis.management.AssetUpdateLicenseSpec[] assetUpdateSpecs) {
        final AssetUpdateLicenseSpec[] assetUpdateLicenseSpecs =
                new AssetUpdateLicenseSpec[assetUpdateSpecs.length];
        // Each entry is validated as it is built, so a bad entry throws before the service is
        // called and nothing in the batch is applied.
        for (int i = 0; i < assetUpdateSpecs.length; i++) {
            // Validate
            UriUtil.validateAssetUri(assetUpdateSpecs[i].getAssetRef());
            URI licenseObjectId = null;
            // The license reference is used only when present and not placing in evaluation; for
            // example, placeInEvaluation true with a license ref set sends a null license id with
            // the flag true.
            if (assetUpdateSpecs[i].getLicenseRef() != null &&
                    !assetUpdateSpecs[i].isPlaceInEvaluation()) {
                UriUtil.validateLicenseUri(assetUpdateSpecs[i].getLicenseRef());
                licenseObjectId = UriUtil.extractObjectIdAsUri(assetUpdateSpecs[i].getLicenseRef());
            }
            final URI assetObjectId = UriUtil.extractObjectIdAsUri(assetUpdateSpecs[i].getAssetRef());
            // The cost unit change is always left unset
            Integer costUnitChange = null;
            // The spec is built from the asset id, the optional license id, a null cost change and
            // the evaluation flag.
            assetUpdateLicenseSpecs[i] = new AssetUpdateLicenseSpecImpl(assetObjectId, licenseObjectId,
                    costUnitChange, assetUpdateSpecs[i].isPlaceInEvaluation());
        }
        return assetUpdateLicenseSpecs;
    }

    /**
     * Gets all assets matching the specified spec
     */
    protected Asset[] searchAssets(final AssetSearchSpec assetSerchSpec, final LicenseScope uiScope) {
        // A null spec is passed through unchanged; the service's array may be null, which
        // createAssets turns into an empty array.
        final SystemManagementService sms = getSystemManagementService(uiScope);
        Asset[] assets = null;
        try {
            assets = sms.searchAssets(assetSerchSpec);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
        return assets;
    }

    /**
     * Creates assets based on the specified set of vmodl assets
     */
    protected com.vmware.license.client.cis.management.ds.Asset[] createAssets(final Asset[] assets,
            final LicenseScope uiScope) {
        // Empty or null input yields an empty array, never null.
        if (ArrayUtil.isNullOrEmpty(assets)) {
            return new com.vmware.license.client.cis.management.ds.Asset[] {};
        }
        final com.vmware.license.client.cis.management.ds.Asset[] result =
                new com.vmware.license.client.cis.management.ds.Asset[assets.length];
        // Assets are converted one-to-one by index, with no step that drops entries as in
        // createLicenses.
        for (int i = 0; i < result.length; i++) {
            result[i] = AssetUtil.createAsset(assets[i], uiScope);
        }
        return result;
    }

    /**
     * The client and service are resolved again on every call, so no connection is cached in this
     * class.
     */
    private SystemManagementService getSystemManagementService(final LicenseScope uiScope) {
        return getLicenseClient(uiScope).getSystemManagementService();
    }

    private LicenseClient getLicenseClient(final LicenseScope uiScope) {
        try {
            // Any exception from the provider, checked or unchecked, is rethrown as
            // ManagementException.
            return _licenseClientProvider.getLicenseClient(uiScope);
        } catch (final Exception ex) {
            throw new ManagementException(ex);
        }
    }

    /**
     * Gets all product utilization entries matching the search spec
     */
    private ProductUtilization[] searchProductUtilizations(final ProductSearchSpec ss,
            final LicenseScope uiScope) {
        final SystemManagementService sms = getSystemManagementService(uiScope);
        ProductUtilization[] productUtilizations;
        try {
            // A null spec is passed through unchanged; only MethodFault is wrapped here.
            productUtilizations = sms.searchProductUtilizations(ss);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
        return productUtilizations;
    }

    /**
     * Gets all license utilization entries matching the search spec
     */
    private LicenseUtilization[] searchLicenseUtilizations(final LicenseSearchSpec ss,
            final LicenseScope uiScope) {
        final SystemManagementService sms = getSystemManagementService(uiScope);
        LicenseUtilization[] licenseUsages;
        try {
            // A null spec is passed through unchanged; several callers rely on this to list the
            // scope's license utilizations without a server-side restriction.
            licenseUsages = sms.searchLicenseUtilizations(ss);
        } catch (final MethodFault mf) {
            throw new ManagementException(mf);
        }
        return licenseUsages;
    }
}
