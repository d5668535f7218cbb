/*
 * Connects the license management UI layer to the licensing service. Each public operation
 * validates its URIs or specs, works out a LicenseScope, fetches that scope's
 * SystemManagementService through the LicenseClientProvider, and translates UI URIs and specs into
 * binding-layer search or update specs. Results are converted back into client data objects, and
 * service faults and client lookup failures are rethrown as ManagementException. Asset searches
 * with a spec are fetched in pages of 200. Total asset counts are found by probing offsets, and
 * each result is kept in a concurrent map keyed by request object and asset type so the next count
 * of the same kind starts near the previous answer.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseClientProvider;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.AssetUpdateNewLicenseSpec;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.ds.LicenseType;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.ds.specs.BaseLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.ProductUtil;
import com.vmware.license.client.cis.management.util.SubscriptionLicensingUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.Product;
import com.vmware.vim.binding.cis.license.ProductUtilization;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpec;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpecByLicenseState;
import com.vmware.vim.binding.cis.license.management.AssetUpdateLicenseSpec;
import com.vmware.vim.binding.cis.license.management.LicenseAddSpec;
import com.vmware.vim.binding.cis.license.management.LicenseSearchSpec;
import com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec;
import com.vmware.vim.binding.cis.license.management.ProductSearchSpec;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByLicenseIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByLicenseStateImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByProductFamilyNamesImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecByProductIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetSearchSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.AssetUpdateLicenseSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.LicenseSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.LicenseSearchSpecByProductIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.ProductSearchSpecByIdsImpl;
import com.vmware.vim.binding.impl.cis.license.management.ProductSearchSpecByLicenseIdImpl;
import com.vmware.vim.binding.impl.cis.license.management.SerialKeyLicenseAddSpecImpl;
import com.vmware.vim.binding.impl.cis.license.management.SerialKeyLicenseUpdateSpecImpl;
import com.vmware.vim.binding.vmodl.MethodFault;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;

public class ManagementEditorImpl implements ManagementEditor {

   /**
    * Page size for paged asset searches and for each count probe. The count search treats a page
    * shorter than this as the last one, so both uses must agree on the value.
    */
   private static final int ASSETS_REQUEST_SIZE = 200;
   /**
    * Offset jump used by the count search while only one of its two bounds is known.
    */
   private static final int MAX_ASSETS_SEARCH_STEP = 800;
   /**
    * Cap on collected assets when a search spec carries no positive maxResults, so an unbounded
    * search still ends.
    */
   private static final int MAX_ALLOWED_ASSETS_REQUEST_SIZE = 15000;

   /**
    * Maps "requestObjectId_assetType" to the last total computed for it, for example
    * "someLicenseUri_HOST" to 1234. Nothing in this class removes entries, and the map is
    * concurrent because one editor instance can serve overlapping count calls.
    */
   private final Map<String, Integer> _cachedTotalAssetsCountPerRequestObject;

   /**
    * Filter licenseUtilizations by searchProperties
    *
    * @param licenseUtilizations
    * @param searchProperties
    * @return
    */
   private static LicenseUtilization[] filterLicenseUtilizationsBySearchProperties(
         LicenseUtilization[] licenseUtilizations,
         LicenseSearchProperties searchProperties) {
      // A null or empty input array, or absent properties, is returned unchanged, so a null array
      // stays null.
      if (ArrayUtils.isEmpty(licenseUtilizations) || searchProperties == null) {
         return licenseUtilizations;
      }

      LicenseType expectedLicenseType = searchProperties.getLicenseType();
      Boolean expectedLicenesAssigned = searchProperties.isLicenseAssigned();
      // Both criteria unset means no filtering, and the original array is returned without
      // copying.
      if (expectedLicenseType == null && expectedLicenesAssigned == null) {
         return licenseUtilizations;
      }

      ArrayList<LicenseUtilization> resultLicenseUtilizations = new ArrayList<LicenseUtilization>();
      // A utilization is kept only if it passes every criterion that is set, so the two filters
      // combine as a logical AND.
      for (LicenseUtilization licenseUtilization : licenseUtilizations) {
         if (expectedLicenseType != null) {
            LicenseType licenseType = getLicenseType(licenseUtilization);
            if (!expectedLicenseType.equals(licenseType)) {
               continue;
            }
         }
         if (expectedLicenesAssigned != null) {
            // The primitive result is boxed for the comparison with the Boolean criterion.
            boolean isLicenseAssigned = licenseUtilization.isIsLicenseAssigned();
            if (!expectedLicenesAssigned.equals(isLicenseAssigned)) {
               continue;
            }
         }
         resultLicenseUtilizations.add(licenseUtilization);
      }

      return resultLicenseUtilizations
            .toArray(new LicenseUtilization[resultLicenseUtilizations.size()]);
   }


   /**
    * Anything not recognised as a subscription utilization is classed as SERIAL_KEY, so the result
    * is never null.
    */
   private static LicenseType getLicenseType(LicenseUtilization licenseUtilization) {
      LicenseType resultLicenseType = null;
      if (SubscriptionLicensingUtil.isSubscriptionLicenseUtilization(licenseUtilization)) {
         resultLicenseType = LicenseType.SUBSCRIPTION;
      } else {
         resultLicenseType = LicenseType.SERIAL_KEY;
      }
      return resultLicenseType;
   }


   /**
    * Create AssetSearchSpec by searchProperties
    *
    * @param searchProperties
    * @return
    */
   private static AssetSearchSpec createAssetSearchSpecByProductFamilyNames(
         AssetSearchProperties searchProperties) {

      AssetSearchSpec assetSearchSpec = null;
      // The family name is looked up before the ALL check but is only used in the non-ALL branch.
      String productFamilyName = ProductUtil.getProductFamilyName(searchProperties.getType());

      // ALL yields a plain spec with no family restriction, so only scope, subscription exclusion
      // and paging values constrain it.
      if (AssetType.ALL.equals(searchProperties.getType())) {
         assetSearchSpec = new AssetSearchSpecImpl();
      } else {
         AssetSearchSpecByProductFamilyNamesImpl productFamilyNameSpec =
               new AssetSearchSpecByProductFamilyNamesImpl();
         // A type with a known family name searches that single family.
         if (productFamilyName != null) {
            String[] productFamilyNames = { productFamilyName };
            productFamilyNameSpec.setProductFamilyNames(productFamilyNames);
         } else {
            // Everything except the known product families
            String[] productFamilyNames = { "VMware ESX Server",
                  "VMware VirtualCenter Server", "VMware VSAN",
                  "VMware Tanzu" };
            // A type with no family name becomes an inverse search over the four listed families,
            // matching assets of any other family.
            productFamilyNameSpec.setProductFamilyNames(productFamilyNames);
            productFamilyNameSpec.setInverseSearch(true);
         }
         assetSearchSpec = productFamilyNameSpec;
      }
      // Paging and scope values are applied last, after the spec subtype has been chosen.
      updateAssetSearchSpecByProperties(assetSearchSpec, searchProperties);
      return assetSearchSpec;
   }


   /**
    * Copies scope id, subscription exclusion, maxResults and offset onto the spec. Null values are
    * passed through as is, and the paging loop and count probe later overwrite maxResults and
    * offset on the same object.
    */
   private static void updateAssetSearchSpecByProperties(AssetSearchSpec assetSearchSpec,
         AssetSearchProperties searchProperties) {

      String scopeId = searchProperties.getScopeId();
      Boolean excludeSubscribed = searchProperties.getExcludeSubscribed();
      Integer maxResults = searchProperties.getMaxResultObjects();
      Integer offset = searchProperties.getOffset();

      assetSearchSpec.setScopeId(scopeId);
      assetSearchSpec.setExcludeSubscribed(excludeSubscribed);
      assetSearchSpec.setMaxResults(maxResults);
      assetSearchSpec.setOffset(offset);
   }


   /**
    * Create AssetSearchSpec by productId and searchProperties
    *
    * @param productId
    * @param searchProperties
    * @return
    */
   private static AssetSearchSpec createAssetSearchSpecByProductId(String productId,
         AssetSearchProperties searchProperties) {

      // Shared properties and the product id are independent fields, so the order of these two
      // calls does not matter.
      AssetSearchSpecByProductIdImpl searchSpec = new AssetSearchSpecByProductIdImpl();
      updateAssetSearchSpecByProperties(searchSpec, searchProperties);
      searchSpec.setProductId(productId);
      return searchSpec;
   }

   /**
    * Create AssetSearchSpec by licenseState and searchProperties
    *
    * @param licenseState
    * @param searchProperties
    * @return
    */
   private static AssetSearchSpec createAssetSearchSpecByLicenseState(
         AssetSearchSpecByLicenseState.LicenseState licenseState,
         AssetSearchProperties searchProperties) {

      AssetSearchSpecByLicenseStateImpl searchSpec = new AssetSearchSpecByLicenseStateImpl();
      updateAssetSearchSpecByProperties(searchSpec, searchProperties);
      // The service spec takes the license state as its enum constant name string.
      searchSpec.setLicenseState(licenseState.name());
      return searchSpec;
   }


   /**
    * Create AssetSearchSpec by licenseId and searchProperties
    *
    * @param licenseId
    * @param productFamilyName
    * @param searchProperties
    * @return
    */
   private static AssetSearchSpec createAssetSearchSpecByLicenseId(URI licenseId,
         String productFamilyName, AssetSearchProperties searchProperties) {

      AssetSearchSpecByLicenseIdImpl searchSpec = new AssetSearchSpecByLicenseIdImpl();
      updateAssetSearchSpecByProperties(searchSpec, searchProperties);
      searchSpec.setLicenseId(licenseId);
      // The family name may be null here when the caller's asset type has no known family.
      searchSpec.setProductFamilyName(productFamilyName);
      return searchSpec;
   }


   /**
    * Keeps only assets whose current license id equals the given id; assets with no license are
    * dropped. Empty or null input gives a new empty array rather than null.
    */
   private static Asset[] filterAssetsByLicenseId(Asset[] assets, URI licenseId) {
      if (ArrayUtils.isEmpty(assets)) {
         return new Asset[] {};
      }

      ArrayList<Asset> resultAssets = new ArrayList<Asset>();
      for (Asset asset : assets) {
         License assetLicense = asset.getInfo().getLicense();
         if (assetLicense != null) {
            URI assetLicenseId = assetLicense.getId();
            if (assetLicenseId.equals(licenseId)) {
               resultAssets.add(asset);
            }
         }
      }
      return resultAssets.toArray(new Asset[resultAssets.size()]);
   }


   /**
    * Create array of ProductAggregations
    *
    * @param productUtilizations
    * @param licenseUtilizations
    * @param scope
    * @param filterSubscription
    * @return
    */
   private static ProductAggregation[] createProductAggregations(
         ProductUtilization[] productUtilizations, LicenseUtilization[] licenseUtilizations,
         LicenseScope scope, boolean filterSubscription) {
      // No products means no aggregations, so licenses are not converted at all.
      if (ArrayUtils.isEmpty(productUtilizations)) {
         return new ProductAggregation[] {};
      }

      // All licenses of the scope are converted once and indexed by product URI, so each product
      // below is matched by a map lookup instead of a scan.
      com.vmware.license.client.cis.management.ds.License[] licenses =
            LicenseUtil.createLicenses(licenseUtilizations, scope);
      Map<URI, List<com.vmware.license.client.cis.management.ds.License>> licensesByProductUri =
            getLicensesByProductUri(licenses);
      List<ProductAggregation> productAggregations = new ArrayList<ProductAggregation>();

      for (int i = 0; i < productUtilizations.length; i++) {
         ProductUtilization productUtilization = productUtilizations[i];
         Product cisProduct = productUtilization.getProduct();
         // Products the utility cannot convert come back null and are skipped without an
         // aggregation.
         com.vmware.license.client.cis.management.ds.Product product =
               ProductUtil.createProduct(cisProduct, productUtilization.getCostUnitsUsage(),
                     productUtilization.getCostUnitsLimit(), scope);
         if (product != null) {
            ProductAggregation productAggregation = new ProductAggregation();
            productAggregation.setProduct(product);

            List<com.vmware.license.client.cis.management.ds.License> productLicenses =
                  licensesByProductUri.get(product.getUri());

            // Filtering also turns a missing map entry into an empty list, so a product without
            // licenses gets an empty array.
            if (filterSubscription) {
               productLicenses = extractNonSubscriptionLicenses(productLicenses);
            }

            productAggregation
                  .setLicenses(productLicenses.toArray(
                        new com.vmware.license.client.cis.management.ds.License[productLicenses.size()]));

            // It should not transfer Product which is assigned as Subscription license only to UI Layer.
            if (!filterSubscription || productLicenses.size() != 0) {
               productAggregations.add(productAggregation);
            }
         }
      }
      return productAggregations
            .toArray(new ProductAggregation[productAggregations.size()]);
   }


   /**
    * Get Map licensesByProductUri
    *
    * @param licenses
    * @return
    */
   private static Map<URI, List<com.vmware.license.client.cis.management.ds.License>> getLicensesByProductUri(
         com.vmware.license.client.cis.management.ds.License[] licenses) {
      // Indexes each license under every product its restrictions name. A license restricted to P1
      // and P2 gives {P1: [L], P2: [L]}, so one license can appear in several aggregations.
      Map<URI, List<com.vmware.license.client.cis.management.ds.License>> result =
            new HashMap<URI, List<com.vmware.license.client.cis.management.ds.License>>();
      for (com.vmware.license.client.cis.management.ds.License license : licenses) {
         for (ProductRestriction productRestriction : license.getProductRestrictions()) {
            URI productUri = productRestriction.getProduct().getUri();
            List<com.vmware.license.client.cis.management.ds.License> productLicenses =
                  result.get(productUri);
            if (productLicenses == null) {
               productLicenses = new ArrayList<com.vmware.license.client.cis.management.ds.License>();
               result.put(productUri, productLicenses);
            }
            productLicenses.add(license);
         }
      }
      return result;
   }


   /**
    * Create array of LicenseAddSpecs
    *
    * @param clientSpecs
    * @return
    */
   private static LicenseAddSpec[] createLicenseAddSpecs(BaseLicenseSpec[] clientSpecs) {
      // Builds one serial-key add spec per input, in the same order, from its name and serial
      // keys. It takes the base type so both create specs and preview specs can be passed in.
      LicenseAddSpec[] result = new LicenseAddSpec[clientSpecs.length];
      for (int i = 0; i < result.length; i++) {
         result[i] =
               new SerialKeyLicenseAddSpecImpl(clientSpecs[i].name, clientSpecs[i].serialKeys);
      }
      return result;
   }


   /**
    * Create array of ServiceLicenseUpdateSpecs
    *
    * @param clientSpecs
    * @return
    */
   private static LicenseUpdateSpec[] createServiceLicenseUpdateSpecs(
         com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec[] clientSpecs) {
      LicenseUpdateSpec[] result = new LicenseUpdateSpec[clientSpecs.length];
      for (int i = 0; i < result.length; i++) {
         // The UI license URI is reduced to the service object id before it is sent.
         result[i] = new SerialKeyLicenseUpdateSpecImpl(UriUtil.extractObjectIdAsUri(clientSpecs[i].uri),
                                                                        clientSpecs[i].name,
                                                                        clientSpecs[i].serialKeys);
      }
      return result;
   }


   /**
    * Validates every asset reference and maps it to its object id. A license id is set only when a
    * license reference is present and evaluation is not requested, so an evaluation request sends
    * a null license id with the evaluation flag set.
    */
   private static AssetUpdateLicenseSpec[] createAssetUpdateLicenseSpecs(
         com.vmware.license.client.cis.management.AssetUpdateLicenseSpec[] specs) {
      AssetUpdateLicenseSpec[] serviceSpecs = new AssetUpdateLicenseSpec[specs.length];
      for (int i = 0; i < specs.length; i++) {
         UriUtil.validateAssetUri(specs[i].getAssetRef());

         URI licenseId = null;
         if (specs[i].getLicenseRef() != null && !specs[i].isPlaceInEvaluation()) {
            UriUtil.validateLicenseUri(specs[i].getLicenseRef());
            licenseId = UriUtil.extractObjectIdAsUri(specs[i].getLicenseRef());
         }
         URI assetId = UriUtil.extractObjectIdAsUri(specs[i].getAssetRef());

         serviceSpecs[i] =
               new AssetUpdateLicenseSpecImpl(assetId, licenseId, null, specs[i].isPlaceInEvaluation());
      }
      return serviceSpecs;
   }


   /**
    * Each asset is paired with a new serial-key license to be added in the same service call, with
    * evaluation placement switched off.
    */
   private static AssetUpdateLicenseSpec[] createAssetUpdateLicenseSpecs(AssetUpdateNewLicenseSpec[] specs) {
      AssetUpdateLicenseSpec[] serviceSpecs = new AssetUpdateLicenseSpec[specs.length];
      for (int i = 0; i < specs.length; i++) {
         UriUtil.validateAssetUri(specs[i].assetUri);

         LicenseAddSpec licenseAddSpec = new SerialKeyLicenseAddSpecImpl(specs[i].newLicenseName,
                                                  specs[i].serialKeys);

         AssetUpdateLicenseSpec serviceSpec = new AssetUpdateLicenseSpecImpl();
         serviceSpec.setLicenseAddSpec(licenseAddSpec);
         serviceSpec.setAssetId(UriUtil.extractObjectIdAsUri(specs[i].assetUri));
         serviceSpec.setPlaceInEval(false);
         serviceSpecs[i] = serviceSpec;
      }
      return serviceSpecs;
   }


   /**
    * Exclude subscription licenses
    *
    * @param licenses
    * @return
    */
   private static List<com.vmware.license.client.cis.management.ds.License> extractNonSubscriptionLicenses(
         List<com.vmware.license.client.cis.management.ds.License> licenses) {
      // Returns a new list in all cases, empty for null or empty input, so callers can take its
      // size without a null check.
      List<com.vmware.license.client.cis.management.ds.License> nonSubsriptionLicenses =
            new ArrayList<com.vmware.license.client.cis.management.ds.License>();
      if (CollectionUtils.isEmpty(licenses)) {
         return nonSubsriptionLicenses;
      }
      for (com.vmware.license.client.cis.management.ds.License license : licenses) {
         if (!license.isSubscription()) {
            nonSubsriptionLicenses.add(license);
         }
      }
      return nonSubsriptionLicenses;
   }

   /**
    * The sole source of service clients. Each service call below asks it for the client of the
    * relevant scope, and nothing is cached in this class.
    */
   private final LicenseClientProvider _licenseClientProvider;

   /**
    * The count cache starts empty per editor instance, so the first count for each key searches
    * from offset 0.
    */
   public ManagementEditorImpl(LicenseClientProvider licenseClientProvider) {
      _licenseClientProvider = licenseClientProvider;
      _cachedTotalAssetsCountPerRequestObject = new ConcurrentHashMap<String, Integer>();
   }


   @Override
   public com.vmware.license.client.cis.management.ds.License[] getLicenses(URI[] licenseUris,
         LicenseScope scope, LicenseSearchProperties searchProperties) {
      // The evaluation license is not a service object, so its URI is removed before the search
      // and represented by a locally built license instead.
      UriUtil.validateLicenseUris(licenseUris);

      URI[] licenseUrisWithoutEvaluationLicense = excludeEvaluationLicenseUri(licenseUris);

      LicenseUtilization[] licenseUtilizations = null;
      // If only evaluation URIs were given, no service call is made and the utilization array
      // stays null.
      if (licenseUrisWithoutEvaluationLicense.length > 0) {
         URI[] licenseIds = UriUtil.extractObjectIdsAsUris(licenseUrisWithoutEvaluationLicense);
         LicenseSearchSpecByIdsImpl impl = null;
         // An empty id list leaves the spec null rather than sending an empty id filter.
         if (!ArrayUtils.isEmpty(licenseIds)) {
            impl = new LicenseSearchSpecByIdsImpl(licenseIds);
         }

         licenseUtilizations = searchLicenseUtilizations(impl, scope);
         // Search properties filter only the service licenses; the evaluation license added below
         // is not subject to them.
         licenseUtilizations = filterLicenseUtilizationsBySearchProperties(licenseUtilizations, searchProperties);
      }

      List<com.vmware.license.client.cis.management.ds.License> licensesResult =
            new ArrayList<com.vmware.license.client.cis.management.ds.License>();

      // A length difference means at least one evaluation URI was present. For [EVAL, L1, L2] the
      // shortened array has 2 entries against 3, so one evaluation license is placed first and L1,
      // L2 follow. Repeated evaluation URIs still add only one.
      if (licenseUris.length > licenseUrisWithoutEvaluationLicense.length) {
         licensesResult.add(LicenseUtil.createEvaluationLicense(0L));
      }

      Collections.addAll(licensesResult, LicenseUtil.createLicenses(licenseUtilizations, scope));

      return licensesResult.toArray(new com.vmware.license.client.cis.management.ds.License[0]);
   }

   @Override
   public com.vmware.license.client.cis.management.ds.License[] getLicenses(LicenseScope scope,
         LicenseSearchProperties searchProperties) {
      Validate.notNull(scope);

      // Searches with a null spec and filters the results locally by type and assignment.
      LicenseUtilization[] licenseUtilizations = searchLicenseUtilizations(null, scope);
      licenseUtilizations = filterLicenseUtilizationsBySearchProperties(licenseUtilizations, searchProperties);

      com.vmware.license.client.cis.management.ds.License[] resultLicenses =
            LicenseUtil.createLicenses(licenseUtilizations, scope);

      return resultLicenses;
   }

   @Override
   public com.vmware.license.client.cis.management.ds.License[] getLicensesForProduct(URI productUri,
         LicenseSearchProperties searchProperties) {
      UriUtil.validateProductUri(productUri);

      // The scope is derived from the product URI itself, so the caller does not pass one.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);
      String productId = UriUtil.extractObjectIdAsString(productUri);
      LicenseSearchSpec searchSpec = new LicenseSearchSpecByProductIdImpl(productId);
      LicenseUtilization[] licenseUtilizations = searchLicenseUtilizations(searchSpec, scope);
      licenseUtilizations = filterLicenseUtilizationsBySearchProperties(licenseUtilizations, searchProperties);
      return LicenseUtil.createLicenses(licenseUtilizations, scope);
   }

   @Override
   public ProductAggregation[] getProductAggregations(URI[] productUris, LicenseScope scope) {
      // Behaviour depends on whether product URIs are given. With none, every product is searched
      // and subscription licenses are stripped, which drops products that only have subscription
      // licenses. With URIs, only those products are searched and all their licenses are kept.
      UriUtil.validateProductUris(productUris);

      ProductSearchSpecByIdsImpl impl = null;
      boolean filterSubscription = true;
      if (!ArrayUtils.isEmpty(productUris)) {
         String[] productIds = UriUtil.extractObjectIdsAsStrings(productUris);
         impl = new ProductSearchSpecByIdsImpl(productIds);
         filterSubscription = false; // Get subscription licenses for given Products.
      }

      ProductUtilization[] productUtilizations = searchProductUtilizations(impl, scope);
      // License utilizations are fetched separately with a null spec and joined to products
      // locally by product URI.
      LicenseUtilization[] licenseUtilizations = searchLicenseUtilizations(null, scope);
      return createProductAggregations(productUtilizations, licenseUtilizations, scope,
            filterSubscription);
   }

   @Override
   public ProductAggregation[] getProductAggregationsForLicense(URI licenseUri) {
      UriUtil.validateLicenseUri(licenseUri);

      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
      URI licenseId = UriUtil.extractObjectIdAsUri(licenseUri);

      ProductSearchSpec searchSpec = new ProductSearchSpecByLicenseIdImpl(licenseId);
      ProductUtilization[] productUtilizations = searchProductUtilizations(searchSpec, scope);
      LicenseUtilization[] licenseUtilizations = searchLicenseUtilizations(null, scope);
      // Subscription licenses are kept and no product is dropped for lacking licenses.
      return createProductAggregations(productUtilizations, licenseUtilizations, scope, false);
   }

   @Override
   public com.vmware.license.client.cis.management.ds.Asset[] getAssets(URI[] assetUris,
         LicenseScope scope) {
      UriUtil.validateAssetUris(assetUris);

      // An empty URI array leaves the spec null, and searchAssets then makes one unpaged call with
      // a null spec.
      URI[] assetIds = UriUtil.extractObjectIdsAsUris(assetUris);
      AssetSearchSpecByIdsImpl searchSpec = null;
      if (!ArrayUtils.isEmpty(assetIds)) {
         searchSpec = new AssetSearchSpecByIdsImpl();
         searchSpec.setAssetIds(assetIds);
         // maxResults equal to the id count stops the paging loop once that many assets are
         // collected. For example, 3 ids give one 200-item request, trimmed to 3.
         searchSpec.setMaxResults(assetIds.length);
      }

      com.vmware.vim.binding.cis.license.Asset[] assets = searchAssets(searchSpec, scope);

      return createAssets(assets, scope);
   }

   @Override
   public com.vmware.license.client.cis.management.ds.Asset[] getAssets(LicenseScope scope,
         AssetSearchProperties searchProperties) {
      Validate.notNull(searchProperties);
      Validate.notNull(scope);
      // The asset type in the properties selects an ALL, single-family or inverse-family search.
      AssetSearchSpec searchSpec = createAssetSearchSpecByProductFamilyNames(searchProperties);

      com.vmware.vim.binding.cis.license.Asset[] serviceAssets = searchAssets(searchSpec, scope);

      com.vmware.license.client.cis.management.ds.Asset[] assets = createAssets(serviceAssets, scope);

      return assets;
   }

   @Override
   public com.vmware.license.client.cis.management.ds.Asset[] getAssetsByLicenseState(
         AssetSearchProperties searchProperties,
         AssetSearchSpecByLicenseState.LicenseState licenseState) {
      Validate.notNull(licenseState);
      Validate.notNull(searchProperties);

      AssetSearchSpec searchSpec = createAssetSearchSpecByLicenseState(licenseState, searchProperties);
      // License state searches always run against the fixed CIS licensing scope, whatever the
      // caller's context.
      com.vmware.vim.binding.cis.license.Asset[] serviceAssets = searchAssets(searchSpec, ManagementUtil.SCOPE_CIS_LICENSING);
      com.vmware.license.client.cis.management.ds.Asset[] assets =
            createAssets(serviceAssets, ManagementUtil.SCOPE_CIS_LICENSING);
      return assets;
   }

   @Override
   public com.vmware.license.client.cis.management.ds.Asset[] getAssetsForProduct(URI productUri,
         AssetSearchProperties searchProperties) {
      UriUtil.validateProductUri(productUri);
      Validate.notNull(searchProperties);

      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);
      String productId = UriUtil.extractObjectIdAsString(productUri);
      AssetSearchSpec searchSpec = createAssetSearchSpecByProductId(productId, searchProperties);

      com.vmware.vim.binding.cis.license.Asset[] serviceAssets = searchAssets(searchSpec, scope);

      com.vmware.license.client.cis.management.ds.Asset[] assets = createAssets(serviceAssets, scope);

      return assets;
   }

   @Override
   public com.vmware.license.client.cis.management.ds.Asset[] getAssetsForLicense(URI licenseUri,
         AssetSearchProperties searchProperties) {
      UriUtil.validateLicenseUri(licenseUri);
      Validate.notNull(searchProperties);

      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
      URI licenseId = UriUtil.extractObjectIdAsUri(licenseUri);

      com.vmware.vim.binding.cis.license.Asset[] serviceAssetsForLicense = null;
      // With a known family name the service filters by license id. Otherwise the family search
      // runs first and the license filter is applied locally, so offset and maxResults count
      // assets before that filter.
      String productFamilyName = ProductUtil.getProductFamilyName(searchProperties.getType());

      if (productFamilyName != null) {
         AssetSearchSpec searchSpec = createAssetSearchSpecByLicenseId(licenseId,
               productFamilyName, searchProperties);
         serviceAssetsForLicense = searchAssets(searchSpec, scope);
      } else {
         AssetSearchSpec searchSpec = createAssetSearchSpecByProductFamilyNames(searchProperties);
         com.vmware.vim.binding.cis.license.Asset[] serviceAssets = searchAssets(searchSpec, scope);
         serviceAssetsForLicense = filterAssetsByLicenseId(serviceAssets, licenseId);
      }

      com.vmware.license.client.cis.management.ds.Asset[] assets =
            createAssets(serviceAssetsForLicense, scope);

      return assets;
   }

   @Override
   public Integer getTotalAssetsCount(LicenseScope scope, AssetSearchProperties searchProperties) {
      Validate.notNull(searchProperties);
      Validate.notNull(scope);

      AssetSearchSpec searchSpec = createAssetSearchSpecByProductFamilyNames(searchProperties);
      // The cache key uses the scope id, so counts for different scopes or asset types are cached
      // separately.
      return getTotalAssetsCountInt(searchSpec, scope, scope.getId(),
            searchProperties.getType());
   }

   @Override
   public Integer getTotalAssetsCountForLicense(URI licenseUri, AssetSearchProperties
         searchProperties) {
      UriUtil.validateLicenseUri(licenseUri);
      Validate.notNull(searchProperties);

      AssetSearchSpec searchSpec = null;
      LicenseScope scope = null;

      // For the evaluation license, types other than HOST return 1 at once, with no service call
      // and no cache update. HOST counts assets in the evaluation state in the CIS licensing
      // scope.
      if (LicenseUtil.EVALUATION_LICENSE_URI.equals(licenseUri)) {
         if (!AssetType.HOST.equals(searchProperties.getType())) {
            return 1;
         }
         searchSpec = createAssetSearchSpecByLicenseState(
               AssetSearchSpecByLicenseState.LicenseState.evaluation, searchProperties);
         scope = ManagementUtil.SCOPE_CIS_LICENSING;
      } else {
         scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
         URI licenseId = UriUtil.extractObjectIdAsUri(licenseUri);
         // A null family name is passed through to the license id spec unchanged.
         String productFamilyName = ProductUtil.getProductFamilyName(searchProperties.getType());
         searchSpec = createAssetSearchSpecByLicenseId(licenseId, productFamilyName,
               searchProperties);
      }
      // Keyed by the full license URI string, so the evaluation license and each real license get
      // their own cached totals.
      return getTotalAssetsCountInt(searchSpec, scope, licenseUri.toString(),
            searchProperties.getType());
   }

   @Override
   public Integer getTotalAssetsCountForProduct(URI productUri, AssetSearchProperties
         searchProperties) {
      UriUtil.validateProductUri(productUri);
      Validate.notNull(searchProperties);

      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);
      String productId = UriUtil.extractObjectIdAsString(productUri);
      AssetSearchSpec searchSpec = createAssetSearchSpecByProductId(productId, searchProperties);
      // The product URI string plus type is the cache key for this count.
      return getTotalAssetsCountInt(searchSpec, scope, productUri.toString(),
            searchProperties.getType());
   }

   @Override
   public URI[] addLicenses(LicenseCreateSpec[] createSpecs) {
      Validate.notNull(createSpecs);
      // The scope of the first spec decides which service receives the whole batch, and an empty
      // array fails here with ArrayIndexOutOfBoundsException.
      LicenseUiScope licenseUiScope = createSpecs[0].scope;
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(licenseUiScope);

      SystemManagementService sms = getSystemManagementService(scope);
      LicenseAddSpec[] licenseAddSpecs = createLicenseAddSpecs(createSpecs);

      License[] licenses = null;
      try {
         licenses = sms.addLicenses(licenseAddSpecs);
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
      // The added licenses returned by the service are turned back into UI URIs within the same
      // scope.
      return LicenseUtil.getLicenseUris(licenses, scope);
   }

   @Override
   public void updateLicenses(com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec[] updateSpecs) {
      Validate.notNull(updateSpecs);
      // Every URI is validated before any service work, so one bad URI rejects the whole batch.
      for (com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec updateSpec : updateSpecs) {
         UriUtil.validateLicenseUri(updateSpec.uri);
      }

      // The whole batch goes to the scope of the first URI.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(updateSpecs[0].uri);

      SystemManagementService sms = getSystemManagementService(scope);
      LicenseUpdateSpec[] serviceUpdateSpecs = createServiceLicenseUpdateSpecs(updateSpecs);
      try {
         sms.updateLicenses(serviceUpdateSpecs);
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   @Override
   public void removeLicenses(URI[] licenseUris) {
      Validate.notNull(licenseUris);
      UriUtil.validateLicenseUris(licenseUris);

      // The scope comes from the first URI, and all ids are removed in a single service call.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUris[0]);

      SystemManagementService sms = getSystemManagementService(scope);

      URI[] licenseIds = UriUtil.extractObjectIdsAsUris(licenseUris);
      try {
         sms.removeLicenses(licenseIds);
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   @Override
   public com.vmware.license.client.cis.management.ds.License[] previewLicenses(LicensePreviewSpec[] previewSpecs) {
      Validate.notNull(previewSpecs);
      LicenseUiScope licenseUiScope = previewSpecs[0].scope;
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(licenseUiScope);
      SystemManagementService sms = getSystemManagementService(scope);

      // Preview specs reuse the add-spec conversion, since both are handled as base license specs.
      LicenseAddSpec[] licenseAddSpecs = createLicenseAddSpecs(previewSpecs);

      // The service returns license info objects, which are converted with the same scope.
      LicenseInfo[] licenseInfos = sms.previewLicenses(licenseAddSpecs);

      return LicenseUtil.createLicenses(licenseInfos, scope);
   }

   @Override
   public void updateAssetsLicense(com.vmware.license.client.cis.management.AssetUpdateLicenseSpec[] updateSpecs) {
      Validate.notNull(updateSpecs);

      // The scope is taken from the first asset reference before the references are validated
      // during spec conversion.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(updateSpecs[0].getAssetRef());

      SystemManagementService sms = getSystemManagementService(scope);

      com.vmware.vim.binding.cis.license.management.AssetUpdateLicenseSpec[] serviceSpecs =
            createAssetUpdateLicenseSpecs(updateSpecs);

      try {
         sms.updateAssetsLicense(serviceSpecs);
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   @Override
   public void updateAssetsWithNewLicense(AssetUpdateNewLicenseSpec[] assetUpdateNewLicenseSpecs) {
      Validate.notNull(assetUpdateNewLicenseSpecs);

      // Scope lookup uses the first asset URI, and every asset in the batch is sent to that
      // scope's service.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUpdateNewLicenseSpecs[0].assetUri);

      SystemManagementService sms = getSystemManagementService(scope);

      AssetUpdateLicenseSpec[] serviceSpecs =
            createAssetUpdateLicenseSpecs(assetUpdateNewLicenseSpecs);

      try {
         sms.updateAssetsLicense(serviceSpecs);
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   @Override
   public void unregisterAssets(URI[] assetUris) {
      Validate.notNull(assetUris);
      UriUtil.validateAssetUris(assetUris);

      // Scope comes from the first asset URI, and all assets are unregistered in one call.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUris[0]);

      SystemManagementService sms = getSystemManagementService(scope);

      URI[] assetIds = UriUtil.extractObjectIdsAsUris(assetUris);

      try {
         sms.unregisterAssets(assetIds);
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   /**
    * A null spec means a single unpaged request. Any other spec goes through the paging loop with
    * 200-item pages. The count search also calls this method, so overriding it changes both
    * listing and counting.
    */
   protected com.vmware.vim.binding.cis.license.Asset[] searchAssets(AssetSearchSpec searchSpec,
         LicenseScope scope) {
      SystemManagementService sms = getSystemManagementService(scope);

      com.vmware.vim.binding.cis.license.Asset[] serviceAssets = null;
      if (searchSpec == null) {
         try {
            serviceAssets = sms.searchAssets(null);
         } catch (MethodFault fault) {
            throw new ManagementException(fault);
         }
      } else {
         serviceAssets = searchAssetsInt(searchSpec, sms, ASSETS_REQUEST_SIZE);
      }
      return serviceAssets;
   }

   /**
    * Collects assets page by page, starting at the spec's offset, until a page comes back short or
    * maxResults assets are gathered. This mutates the spec's maxResults and offset, which keep
    * their last page values afterwards.
    */
   com.vmware.vim.binding.cis.license.Asset[] searchAssetsInt(AssetSearchSpec searchSpec,
         SystemManagementService sms, int pageSize) {
      if (pageSize <= 0) {
         throw new IllegalArgumentException("Page size cannot be zero or less!");
      }

      Integer maxResults = searchSpec.getMaxResults();
      // A null or non-positive limit means the 15000 cap. A null or negative offset is treated as
      // 0.
      maxResults = maxResults != null && maxResults > 0 ? maxResults
            : MAX_ALLOWED_ASSETS_REQUEST_SIZE;

      Integer offset = searchSpec.getOffset();
      offset = offset != null && offset > 0 ? offset : 0;

      List<Asset> resultAssets = new ArrayList<Asset>();
      boolean hasMoreAssets = true;

      // For maxResults 450, offset 100 and page 200, requests go to offsets 100, 300 and 500, 600
      // assets are collected, and the result is trimmed to 450. If the second page held only 120,
      // the loop would stop at 320.
      while (hasMoreAssets && resultAssets.size() < maxResults) {
         // Each request asks for exactly one page, and the offset advances by the number already
         // collected.
         searchSpec.setMaxResults(pageSize);
         searchSpec.setOffset(offset + resultAssets.size());

         com.vmware.vim.binding.cis.license.Asset[] pagedAssets = null;
         try {
            pagedAssets = sms.searchAssets(searchSpec);
         } catch (MethodFault fault) {
            throw new ManagementException(fault);
         }

         // Only a full page suggests more data, so an exact multiple of the page size costs one
         // extra request that comes back empty.
         hasMoreAssets = pagedAssets != null && pagedAssets.length >= pageSize;

         if (pagedAssets != null) {
            Collections.addAll(resultAssets, pagedAssets);
         }
      }
      // The last full page can overshoot the limit, so the list is cut back to maxResults.
      if (resultAssets.size() > maxResults) {
         resultAssets = resultAssets.subList(0, maxResults);
      }

      return resultAssets.toArray(new com.vmware.vim.binding.cis.license.Asset[resultAssets.size()]);
   }

   /**
    * Converts each service asset in order with the given scope. Null or empty input gives an empty
    * array, never null.
    */
   protected com.vmware.license.client.cis.management.ds.Asset[] createAssets(
         com.vmware.vim.binding.cis.license.Asset[] serviceAssets, LicenseScope scope) {
      if (ArrayUtils.isEmpty(serviceAssets)) {
         return new com.vmware.license.client.cis.management.ds.Asset[] {};
      }

      com.vmware.license.client.cis.management.ds.Asset[] assets =
            new com.vmware.license.client.cis.management.ds.Asset[serviceAssets.length];
      for (int i = 0; i < assets.length; i++) {
         assets[i] = AssetUtil.createAsset(serviceAssets[i], scope);
      }

      return assets;
   }

   /**
    * A null spec is sent as is, and service faults become ManagementException.
    */
   private LicenseUtilization[] searchLicenseUtilizations(LicenseSearchSpec searchSpec,
         LicenseScope scope) {
      SystemManagementService sms = getSystemManagementService(scope);
      try {
         LicenseUtilization[] licenseUtilizations = sms.searchLicenseUtilizations(searchSpec);

         return licenseUtilizations;
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   /**
    * A client is looked up for each call, so a provider change or failure shows up on the next
    * operation.
    */
   private SystemManagementService getSystemManagementService(LicenseScope scope) {
      LicenseClient client = getLicenseClient(scope);
      return client.getSystemManagementService();
   }

   /**
    * Any exception from the provider, checked or not, is wrapped in ManagementException.
    */
   private LicenseClient getLicenseClient(LicenseScope scope) {
      try {
         return _licenseClientProvider.getLicenseClient(scope);
      } catch (Exception e) {
         throw new ManagementException(e);
      }
   }

   private ProductUtilization[] searchProductUtilizations(ProductSearchSpec searchSpec,
         LicenseScope scope) {
      SystemManagementService sms = getSystemManagementService(scope);
      try {
         ProductUtilization[] productUtilizations = sms.searchProductUtilizations(searchSpec);

         return productUtilizations;
      } catch (MethodFault fault) {
         throw new ManagementException(fault);
      }
   }

   /**
    * Removes every occurrence of the evaluation URI and keeps the other URIs in order.
    */
   private URI[] excludeEvaluationLicenseUri(URI[] licenseUris) {
      List<URI> licenseUrisWithoutEvaluationLicense = new ArrayList<URI>();
      for (URI licenseUri : licenseUris) {
         if (!LicenseUtil.EVALUATION_LICENSE_URI.equals(licenseUri)) {
            licenseUrisWithoutEvaluationLicense.add(licenseUri);
         }
      }
      return licenseUrisWithoutEvaluationLicense.toArray(new URI[] {});
   }

   private Integer getTotalAssetsCountInt(AssetSearchSpec searchSpec, LicenseScope scope,
         String requestObjectId, AssetType assetType) {
      int totalItems = 0;
      // A null asset type becomes the text "null" in the key and is cached like any other type.
      String cacheKey = requestObjectId + "_" + assetType;

      Integer cachedTotalItems = _cachedTotalAssetsCountPerRequestObject.get(cacheKey);

      // The previous total for this key is the starting guess, so an unchanged or slightly changed
      // list needs few probes. A missing entry starts the search at 0.
      totalItems = getTotalAssetsCountFromBaseIndex(searchSpec, scope,
                                               (cachedTotalItems != null) ? cachedTotalItems : 0);

      // The fresh total replaces the cached one even if it shrank.
      _cachedTotalAssetsCountPerRequestObject.put(cacheKey, totalItems);

      return totalItems;
   }

   /**
    * Searches for the end of the asset list page by page, starting from the
    * cached count and narrowing the bounds until the last page is found.
    */
   private Integer getTotalAssetsCountFromBaseIndex(AssetSearchSpec searchSpec, LicenseScope scope,
         int cachedTotalAssetsCount) {
      // The start offset is rounded down to a page boundary, for example a cached 1234 becomes
      // 1200.
      int totalItems = cachedTotalAssetsCount / ASSETS_REQUEST_SIZE * ASSETS_REQUEST_SIZE;
      int foundUpperBound = -1;
      int foundLowerBound = -1;
      int stepSize = 0;
      int direction = 1;
      boolean hasReachedAssetsListEnd = false;
      boolean emptyResult = false;
      com.vmware.vim.binding.cis.license.Asset[] assets = null;

      // One page per probe. Inside searchAssets this limit makes the paging loop stop after a
      // single request, so each probe costs one service call.
      searchSpec.setMaxResults(ASSETS_REQUEST_SIZE);

      while (!hasReachedAssetsListEnd) {
         searchSpec.setOffset(totalItems);
         assets = searchAssets(searchSpec, scope);

         emptyResult = assets == null || assets.length == 0;

         // The end is reached when offset 0 is empty (zero assets) or when a non-empty page comes
         // back shorter than a full page.
         hasReachedAssetsListEnd = emptyResult && totalItems == 0;
         hasReachedAssetsListEnd |= !emptyResult && assets.length < ASSETS_REQUEST_SIZE;

         if (hasReachedAssetsListEnd) {
            // At the end, stepping forward by the short page's length gives the total. For
            // example, 34 assets at offset 1200 give 1234.
            stepSize = assets != null ? assets.length : 0;
            direction = 1;
         } else if (emptyResult) {
            foundUpperBound = totalItems;
            stepSize = calculateNextAssetsSearchStepSize(foundLowerBound, foundUpperBound);
            direction = -1;
         } else if (assets.length == ASSETS_REQUEST_SIZE) {
            foundLowerBound = totalItems;
            stepSize = calculateNextAssetsSearchStepSize(foundLowerBound, foundUpperBound);
            direction = 1;
         }

         // Once the two bounds are no more than a page apart, the search stops. This keeps the
         // loop from probing the same gap again and again. The page at the lower bound is full and
         // the one at the upper bound empty, so the total is the upper bound.
         if (foundLowerBound != -1 && foundUpperBound != -1
               && ((foundLowerBound + ASSETS_REQUEST_SIZE) >= foundUpperBound)) {
            return foundUpperBound;
         }

         // A backward step can overshoot below zero, so the offset is clamped at 0.
         totalItems += stepSize * direction;
         totalItems = Math.max(0, totalItems);
      }
      return totalItems;
   }

   /**
    * Halves the gap when both bounds are known and otherwise jumps 800, never going below one
    * page. Bounds 800 and 1600 give 400; 800 and 1000 give 100, which is raised to 200.
    */
   private int calculateNextAssetsSearchStepSize(int lowerBound, int upperBound) {
      int stepSize = lowerBound > -1 && upperBound > -1 ? (upperBound - lowerBound) / 2
            : MAX_ASSETS_SEARCH_STEP;
      return Math.max(stepSize, ASSETS_REQUEST_SIZE);
   }

}
