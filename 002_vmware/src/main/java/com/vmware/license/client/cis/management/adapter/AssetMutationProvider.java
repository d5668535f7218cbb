/*
 * Assigns licenses to assets, creates and assigns new licenses, unregisters assets, and validates
 * license choices for existing assets or for a host being added. The apply and remove methods
 * build per-asset specs and make one VpxManagementEditor call each; success or any caught
 * exception is turned into OperationResult values by MutationUtil. Every validation path gathers
 * candidate licenses and assets, then passes through createAssignLicenseValidationResult, which
 * builds LicenseAssignInfo entries, computes usages and unsupported features, formats the objects
 * and fills an AssetAssignLicenseValidationResult. Asset properties must be set before license
 * properties, because the inner LicensesAssignInfosData sorts using the assets' common license
 * reference.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationException;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.AssetUpdateLicenseSpec;
import com.vmware.license.client.cis.management.AssetUpdateNewLicenseSpec;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedUsages;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedFeatures;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.LicenseAssignInfo;
import com.vmware.license.client.cis.management.ds.LicenseAssignRestriction;
import com.vmware.license.client.cis.management.ds.LicenseType;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.results.AssetAssignLicenseValidationResult;
import com.vmware.license.client.cis.management.ds.specs.AddLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignLicenseConnectInfoValidateSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignLicenseValidateSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignSubscriptionConnectInfoValidateSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetRemoveSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.AssignLicenseUnsupportedFeaturesUtil;
import com.vmware.license.client.cis.management.util.AssignLicenseUsageCalculationUtil;
import com.vmware.license.client.cis.management.util.HostConnectionUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.core.model.mutation.OperationResult;
import com.vmware.vise.core.model.mutation.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;
import com.vmware.vise.data.uri.resolve.VapiUriSchemeUtil;
import com.vmware.vise.util.ObjectUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MutationProvider for applying and validating assign license
 */
public class AssetMutationProvider implements MutationProvider {
   /**
    * Shared by logError and by the warnings written when the licensing privilege is missing or
    * cannot be read.
    */
   private final Log _logger = LogFactory.getLog(AssetMutationProvider.class);
   private final VpxManagementEditor _vpxManagementEditor;
   private final ManagementObjectsFormatter _managementObjectsFormatter;
   private final AuthorizationManager _authorizationManager;
   /**
    * Key looked up in the host's product capability properties; when its value equals
    * SOURCE_ID_VC_VALUE, isHostAssetLicensedInAnotherVc returns true and the host license URI is
    * reported as licenseFromAnotherVcRef.
    */
   private static final String SOURCE_ID_KEY = "sourceId";
   private static final String SOURCE_ID_VC_VALUE = "vc";

   /**
    * The collaborators are stored as given: the editor does all license and asset reads and
    * writes, the formatter prepares objects for the result, and the authorization manager is only
    * consulted by the connect-info validation.
    */
   public AssetMutationProvider(VpxManagementEditor vpxManagementEditor,
         ManagementObjectsFormatter managementObjectsFormatter,
         AuthorizationManager authorizationManager) {
      _vpxManagementEditor = vpxManagementEditor;
      _managementObjectsFormatter = managementObjectsFormatter;
      _authorizationManager = authorizationManager;
   }

   /**
    * Assigns one existing license to every given asset. The license URI is validated before any
    * spec is built, so a malformed reference fails without touching any asset; any Exception is
    * logged and returned as operation results instead of propagating.
    */
   public OperationResult[] applyOnMultiEntity(URI[] assetUris, AssetAssignLicenseSpec spec) {
      try {
         URI licenseRef = spec.licenseRef;
         UriUtil.validateLicenseUri(licenseRef);

         // Example: if licenseRef is EVALUATION_LICENSE_URI, every spec gets placeInEvaluation
         // true, otherwise false for all of them.
         boolean isEvaluationLicense = LicenseUtil.EVALUATION_LICENSE_URI.equals(licenseRef);

         AssetUpdateLicenseSpec[] assetUpdateLicenseSpecs = createAssetUpdateLicenseSpecs(assetUris, licenseRef, isEvaluationLicense);

         // All assets are updated in a single editor call rather than one call per asset.
         _vpxManagementEditor.updateAssetsLicense(assetUpdateLicenseSpecs);

         // Success results are derived from the input URIs, one per asset reference passed in.
         return MutationUtil.createOperationResults(assetUris);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createOperationResults(e);
      }
   }

   /**
    * Assigns a license that does not exist yet, described by its serial keys and name. Throwable
    * is caught here, so errors as well as exceptions become operation results. When the helper
    * returns an empty array, the editor is called with no specs.
    */
   public OperationResult[] applyOnMultiEntity(URI[] assetUris, LicenseCreateSpec licenseCreateSpec) {
      try {
         AssetUpdateNewLicenseSpec[] assetUpdateLicenseSpecs = createAssetUpdateLicenseSpecsForNonExistingLicense(assetUris,
               licenseCreateSpec.serialKeys, licenseCreateSpec.name);

         _vpxManagementEditor.updateAssetsWithNewLicense(assetUpdateLicenseSpecs);

         return MutationUtil.createOperationResults(assetUris);
      } catch (Throwable t) {
         logError(t);
         return MutationUtil.createOperationResults(t);
      }
   }

   /**
    * Unregisters all given assets in one editor call; failures are logged and returned as results.
    */
   public OperationResult[] removeOnMultiEntity(URI[] assetUris, AssetRemoveSpec removeSpec) {
      try {
         _vpxManagementEditor.unregisterAssets(assetUris);

         return MutationUtil.createOperationResults(assetUris);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createOperationResults(e);
      }
   }

   /**
    * Validates assigning serial-key licenses to existing assets. The license scope is taken from
    * the first asset's URI only, and the candidate list is every serial-key license in that scope.
    * The outcome is one combined result for all assets, wrapped in a one-element array.
    */
   public ValidationResult[] validateOnMultiEntity(Object[] assetRefs, AssetAssignLicenseValidateSpec spec) {
      try {
         // A null or empty array is rejected up front, because later steps read assets[0].
         if (ArrayUtils.isEmpty(assetRefs)) {
            throw new IllegalArgumentException("The entities array should not be empty");
         }

         Asset[] assets = getAssets(assetRefs, spec.assetType);

         License[] licenses = getSkLicenses(LicenseScopeUtil.getLicenseScopeByUiObjectUri(assets[0].getUri()));

         // Subscription mode is derived from the fetched licenses; in that mode no evaluation
         // entry is offered.
         boolean isSubscription = LicenseUtil.areLicensesOnSubscription(licenses);

         return validateMultiAssetsAssignments(assets, licenses, spec.initialLicensesRefs, isSubscription);

      } catch (Exception e) {
         logError(e);
         return MutationUtil.createValidationResults(e);
      }
   }

   /**
    * Validates the license choices for a host described only by connect info, as in an add-host
    * flow. With the licensing admin privilege, caller-supplied licenses are used or the scope's
    * serial-key licenses are fetched. Without it, caller licenses are kept only if they are on
    * subscription; otherwise the list is empty, leaving at most the evaluation option.
    */
   public ValidationResult validate(AssetAssignLicenseConnectInfoValidateSpec spec) {
      try {
         if (spec.scope == null || spec.connectInfo == null) {
            throw new IllegalArgumentException("Scope and connectInfo should not be empty");
         }

         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(spec.scope);

         License[] licenses;
         // checkLicensingAdminPrivilege returns false when privileges cannot be read, so an
         // authorization failure takes the no-privilege branches below.
         boolean licensingAdminPrivilegeGranted = checkLicensingAdminPrivilege(scope);

         if (licensingAdminPrivilegeGranted) {
            try {
               if (spec.licenses != null) {
                  licenses = spec.licenses;
               } else {
                  licenses = getSkLicenses(scope);
               }
            } catch (ManagementException e) {
               // Only a NOT_AUTHORIZED failure degrades to an empty license list; any other
               // ManagementException is rethrown and becomes a validation error result.
               if (!ManagementException.ReasonType.NOT_AUTHORIZED.equals(e.getReasonType())) {
                  throw e;
               }
               _logger.warn("No licensing privilege is granted. Continuing add host wizard with eval option only.");
               licenses = new License[0];
            }
         } else if (LicenseUtil.areLicensesOnSubscription(spec.licenses)) {
            _logger.warn("No licensing privilege is granted. The retrieved licenses are for subscription so proceed with them.");
            licenses = spec.licenses;
         } else {
            _logger.warn("No licensing privilege is granted. Continuing add host wizard with eval option only.");
            licenses = new License[0];
         }

         // Recomputed from the final list rather than spec.licenses, because the fallback branches
         // may have replaced it with an empty array.
         boolean isSubscription = LicenseUtil.areLicensesOnSubscription(licenses);

         // The host asset is previewed from the connect info against the chosen licenses, since
         // the host is not yet registered.
         Asset hostAsset = HostConnectionUtil.previewHostAsset(spec.connectInfo, licenses, isSubscription);

         return validateAddHostAssignment(hostAsset, licenses, spec.initialLicensesRefs, isSubscription);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createValidationResult(e);
      }
   }

   /**
    * Subscription variant: it resolves the subscription license by reference, then reuses the
    * connect-info validation. Because licenseSpec.licenses is always set, the privileged path uses
    * these licenses directly instead of fetching serial-key licenses.
    */
   public ValidationResult validate(AssetAssignSubscriptionConnectInfoValidateSpec spec) {
      try {
         AssetAssignLicenseConnectInfoValidateSpec licenseSpec = buildAssignLicenseSpec(spec);
         return validate(licenseSpec);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createValidationResult(e);
      }
   }

   /**
    * Validates assigning a single serial key, either already known in the scope or not yet added,
    * to the given assets. A known key reuses the existing license; an unknown key is previewed as
    * a new license. Because no initial license references are passed, every candidate is treated
    * as new when sorting.
    */
   public ValidationResult[] validateOnMultiEntity(Object[] assetRefs, AddLicensePreviewSpec spec) {
      try {
         if (ArrayUtils.isEmpty(assetRefs)) {
            throw new IllegalArgumentException("The entities array should not be empty");
         }

         // Checks run before any remote call; for example, two serial keys, no keys, or a null
         // spec are rejected.
         if (spec == null || ArrayUtils.isEmpty(spec.serialKeys) || spec.serialKeys.length != 1) {
            throw new IllegalArgumentException("A single serial key is expected");
         }

         LicenseScope licenseScope = LicenseScopeUtil.getLicenseScopeByUiScope(spec.scope);

         // A null search filter fetches every license in the scope, so the serial-key lookup and
         // the name generation below both see all of them.
         License[] allLicenses = _vpxManagementEditor.getLicenses(licenseScope, null);

         // Exactly one name is requested, and the current license count is passed so the name can
         // be chosen relative to the existing licenses.
         String[] newLicensesNames = LicenseUtil.getNewLicensesNames(1, allLicenses.length);
         License existingLicense = LicenseUtil.getLicenseBySerialKey(spec.serialKeys[0], allLicenses);

         License[] skLicenses;

         if (existingLicense == null) {

            LicensePreviewSpec[] licensePreviewSpecs = LicenseUtil.buildLicensePreviewSpecs(new AddLicensePreviewSpec[] { spec },
                  newLicensesNames);

            skLicenses = _vpxManagementEditor.previewLicenses(licensePreviewSpecs);
            // The preview is tagged with the fixed NEW_LICENSE_URI, which is the URI that
            // licensesAssignInfos and newLicensesRefs will carry for it; only index 0 is set
            // because exactly one preview spec was sent.
            skLicenses[0].setUri(LicenseUtil.NEW_LICENSE_URI);
         } else {
            skLicenses = new License[] { existingLicense };
         }

         License[] allSerialKeyLicenses = LicenseUtil.getSerialKeyLicenses(allLicenses);
         
         // The candidate is checked against every existing serial-key license in the scope before
         // any asset is loaded.
         LicenseUtil.validateSkLicenses(skLicenses, allSerialKeyLicenses);

         Asset[] assets = getAssets(assetRefs, spec.assetType);

         // Subscription mode follows all serial-key licenses in the scope, not just the single
         // candidate.
         boolean isSubscription = LicenseUtil.areLicensesOnSubscription(allSerialKeyLicenses);

         return validateMultiAssetsAssignments(assets, skLicenses, null, isSubscription);
      } catch (Throwable t) {
         logError(t);
         return MutationUtil.createValidationResults(t);
      }
   }

   /**
    * Returns false when the privilege is denied and also when the AuthorizationException path is
    * hit; that case is logged as a warning.
    */
   private boolean checkLicensingAdminPrivilege(LicenseScope scope) {
      boolean licensingAdminPrivilegeGranted = false;

      try {
         licensingAdminPrivilegeGranted = _authorizationManager.isLicensingAdminPrivilegeGranted(scope);
      } catch (AuthorizationException e) {
         _logger.warn("Cannot retrieve privileges data: ", e);
      }
      return licensingAdminPrivilegeGranted;
   }

   /**
    * Converts a subscription connect-info spec into the license variant by fetching the referenced
    * license with a SUBSCRIPTION type filter in the spec's scope, copying scope and connectInfo
    * unchanged.
    */
   private AssetAssignLicenseConnectInfoValidateSpec buildAssignLicenseSpec(AssetAssignSubscriptionConnectInfoValidateSpec spec) {
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(spec.scope);

      LicenseSearchProperties licenseSearchProperties = new LicenseSearchProperties();
      licenseSearchProperties.setLicenseType(LicenseType.SUBSCRIPTION);

      License[] licenses = _vpxManagementEditor.getLicenses(new URI[] { spec.subscriptionLicenseRef }, scope,
            licenseSearchProperties);

      AssetAssignLicenseConnectInfoValidateSpec licenseSpec = new AssetAssignLicenseConnectInfoValidateSpec();
      licenseSpec.scope = spec.scope;
      licenseSpec.connectInfo = spec.connectInfo;
      licenseSpec.licenses = licenses;

      return licenseSpec;
   }

   /**
    * Loads assets from one of two input forms. For URI arrays, only the first URI decides both the
    * scope and whether the refs are license-service asset URIs (non-vAPI), which are fetched
    * directly. vAPI URIs and ManagedObjectReference arrays are wrapped as VsphereObjectAssetSpec
    * with the given asset type; MoRef arrays must all share one license scope.
    */
   private Asset[] getAssets(Object[] assetRefs, AssetType assetType) {
      boolean areLicenseServiceAssetUris = false;
      LicenseScope scope;

      if (assetRefs instanceof URI[]) {
         URI[] assetUris = (URI[]) assetRefs;
         // Only element 0 is inspected, so a mixed array follows whatever kind its first URI is.
         areLicenseServiceAssetUris = !VapiUriSchemeUtil.isVapiUri(assetUris[0]);
         scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUris[0]);
      } else if (assetRefs instanceof ManagedObjectReference[]) {
         ManagedObjectReference[] assetMoRefs = (ManagedObjectReference[]) assetRefs;

         // The scope check runs before the first MoRef is used, so assets from different scopes
         // are rejected rather than resolved against the first one's scope.
         if (!LicenseScopeUtil.doAssetsHaveSameScope(assetMoRefs)) {
            throw new IllegalArgumentException("The entities array should have the same license scope");
         }
         scope = LicenseScopeUtil.getLicenseScopeByMoRef(assetMoRefs[0]);
      } else {
         throw new IllegalArgumentException(
               "The entities array should be either a URI array or an array with a single ManagedObjectReference");
      }

      if (areLicenseServiceAssetUris) {
         URI[] assetUris = (URI[]) assetRefs;

         return _vpxManagementEditor.getAssets(assetUris, scope);
      } else {
         // Each reference keeps its position and is paired with the same assetType, so the specs
         // follow the input order.
         VsphereObjectAssetSpec[] vsphereObjectAssetSpecs = Arrays.asList(assetRefs).stream()
               .collect(Collectors.mapping(
                        (assetRef) -> new VsphereObjectAssetSpec<>(assetRef, assetType), Collectors.toList()))
               .toArray(new VsphereObjectAssetSpec[0]);

         return _vpxManagementEditor.getAssetsByVsphereObjectRefs(vsphereObjectAssetSpecs, scope);
      }
   }

   /**
    * Every public method routes its caught failure here, so all of them log with the same message.
    */
   private void logError(Throwable t) {
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute asset mutation operation: ", t);
      }
   }

   /**
    * Builds one spec per asset, all pointing at the same license and evaluation flag. A null or
    * empty URI array yields an empty array.
    */
   private AssetUpdateLicenseSpec[] createAssetUpdateLicenseSpecs(URI[] assetUris, URI licenseUri, boolean placeInEvaluation) {
      if (ArrayUtils.isEmpty(assetUris)) {
         return new AssetUpdateLicenseSpec[0];
      }

      AssetUpdateLicenseSpec[] result = new AssetUpdateLicenseSpec[assetUris.length];

      for (int i = 0; i < assetUris.length; i++) {
         result[i] = new AssetUpdateLicenseSpec(assetUris[i], licenseUri, placeInEvaluation);
      }

      return result;
   }

   /**
    * Builds one spec per asset for a license to be created from serial keys. Every spec shares the
    * same serialKeys array reference and name.
    */
   private AssetUpdateNewLicenseSpec[] createAssetUpdateLicenseSpecsForNonExistingLicense(URI[] assetUris, String[] serialKeys,
         String newLicenseName) {
      // A name that is blank after trimming counts as missing; for example, "  " trims to "" and
      // an empty array is returned.
      if (ArrayUtils.isEmpty(assetUris) || ArrayUtils.isEmpty(serialKeys) || StringUtils.isEmpty(newLicenseName.trim())) {
         return new AssetUpdateNewLicenseSpec[0];
      }

      AssetUpdateNewLicenseSpec[] result = new AssetUpdateNewLicenseSpec[assetUris.length];

      for (int i = 0; i < assetUris.length; i++) {
         AssetUpdateNewLicenseSpec spec = new AssetUpdateNewLicenseSpec();
         spec.assetUri = assetUris[i];
         spec.serialKeys = serialKeys;
         spec.newLicenseName = newLicenseName;
         result[i] = spec;
      }

      return result;
   }

   /**
    * Restricts the scope's licenses to the SERIAL_KEY type.
    */
   private License[] getSkLicenses(LicenseScope scope) {
      LicenseSearchProperties properties = new LicenseSearchProperties();
      properties.setLicenseType(LicenseType.SERIAL_KEY);

      License[] resultSkLicenses = _vpxManagementEditor.getLicenses(scope, properties);

      return resultSkLicenses;
   }

   /**
    * All assets are validated together as one result. The license capability check is on, no
    * foreign license reference is reported, and EOEM licenses are not forced into restriction.
    */
   private ValidationResult[] validateMultiAssetsAssignments(Asset[] assets, License[] licenses, URI[] initialLicensesRefs, boolean isSubscription) {
      ValidationResult result = createAssignLicenseValidationResult(assets, licenses, true, null, false, initialLicensesRefs, isSubscription);

      return new ValidationResult[] { result };
   }

   /**
    * Candidate infos are built first, and their licenses, in the same order, drive the usage and
    * unsupported-feature calculations. Licenses and assets are formatted after those calculations
    * and before the result object is assembled.
    */
   private ValidationResult createAssignLicenseValidationResult(Asset[] assets, License[] licenses, boolean isAssetDlfVersionSupported,
         URI licenseFromAnotherVcRef, boolean allEoemlicensesRestricted, URI[] initialLicensesRefs, boolean isSubscription) {

      LicenseAssignInfo[] applicableLicensesAssignInfos = getApplicableLicensesAssignInfos(assets, licenses,
            isAssetDlfVersionSupported, allEoemlicensesRestricted, isSubscription);

      License[] applicableLicenses = getLicensesFromLicenseAssignInfos(applicableLicensesAssignInfos);

      AssignLicenseAggregatedUsages assignLicenseAggregatedUsages = AssignLicenseUsageCalculationUtil
            .createAssignLicenseAggregatedUsages(assets, applicableLicenses);

      AssignLicenseUnsupportedFeatures assignLicenseUnsupportedFeatures = AssignLicenseUnsupportedFeaturesUtil
            .createAssignLicenseUnsupportedFeatures(assets, applicableLicenses);

      _managementObjectsFormatter.formatLicenses(applicableLicenses);
      _managementObjectsFormatter.formatAssets(assets);

      AssetAssignLicenseValidationResult result = createAssetAssignLicenseValidationResult(assets,
            applicableLicensesAssignInfos, assignLicenseAggregatedUsages, assignLicenseUnsupportedFeatures,
            isAssetDlfVersionSupported, licenseFromAnotherVcRef, initialLicensesRefs, isSubscription);

      return MutationUtil.createValidationResult(result);
   }

   /**
    * Collects the licenses that can be offered. The evaluation entry comes first when every asset
    * has evaluation info and the mode is not subscription. After it come the licenses applicable
    * to all assets, each with the restrictions those assets impose. checkLicenseCapability is
    * passed through to the applicability check.
    */
   private LicenseAssignInfo[] getApplicableLicensesAssignInfos(Asset[] assets, License[] licenses,
         boolean checkLicenseCapability, boolean allEoemLicensesRestricted, boolean isSubscription) {
      List<LicenseAssignInfo> licensesAssignInfos = new ArrayList<>();

      LicenseAssignInfo evaluationLicenseAssignInfo = createEvaluationLicenseAssignInfo(assets);

      // Adding the evaluation entry at index 0 is what getEvaluationLicenseAssignInfo relies on
      // when it inspects only the first element.
      if (evaluationLicenseAssignInfo != null && !isSubscription) {
         licensesAssignInfos.add(evaluationLicenseAssignInfo);
      }

      if (!ArrayUtils.isEmpty(licenses)) {
         for (License license : licenses) {
            if (AssetUtil.isLicenseApplicableForAssets(license, assets, checkLicenseCapability)) {
               Set<LicenseAssignRestriction> licenseAssignRestrictions = AssetUtil.getLicenseAssignRestrictionsForAssets(license, assets);
               // Restrict EOEM licenses when all of them are requested to be restricted.
               if (allEoemLicensesRestricted && LicenseUtil.isEmbeddedOemLicense(license)) {
                  licenseAssignRestrictions.add(LicenseAssignRestriction.EmbeddedOemLicense);
               }
               // The per-license flag for mixed expiration is always false; only the evaluation
               // entry can carry a mixed expiration time.
               LicenseAssignInfo licenseAssignInfo = createLicenseAssignInfo(license, licenseAssignRestrictions, false);
               licensesAssignInfos.add(licenseAssignInfo);
            }
         }
      }

      return licensesAssignInfos.toArray(new LicenseAssignInfo[licensesAssignInfos.size()]);
   }

   /**
    * *Evaluation License* object is created only in case all assets have evaluation license info,
    * otherwise null is returned.
    *
    * The assets restrictions are collected into a single set and an expiration time difference flag is calculated.
    */
   private LicenseAssignInfo createEvaluationLicenseAssignInfo(Asset[] assets) {
      Set<LicenseAssignRestriction> licenseAssignRestrictions = new HashSet<>();
      boolean doAllAssetsHaveEvaluationInfo = true;
      boolean isEvaluationExpirationTimeMixed = false;
      // The common expiration time is seeded from the first asset; if that asset has no evaluation
      // license, the loop stops on its first iteration and null is returned.
      Long commonEvaluationExpirationTime = assets[0].getEvaluationLicense() == null ? null : assets[0].getEvaluationLicense().getExpirationTime();

      for (Asset asset : assets) {
         License assetEvaluationLicense = asset.getEvaluationLicense();

         if (assetEvaluationLicense == null) {
            doAllAssetsHaveEvaluationInfo = false;
            break;
         }

         // Restrictions from every asset are merged into one set, so a restriction raised by any
         // single asset applies to the shared evaluation entry.
         Set<LicenseAssignRestriction> assignRestrictions = AssetUtil.getLicenseAssignRestrictionsForAsset(assetEvaluationLicense, asset);
         licenseAssignRestrictions.addAll(assignRestrictions);

         Long assetEvaluationExpirationTime = assetEvaluationLicense.getExpirationTime();

         // Once a difference is seen, the time stays null for good. Example: expirations 100, 100,
         // 200 give mixed true and an evaluation license with no expiration time.
         if (!isEvaluationExpirationTimeMixed && ObjectUtil.compare(commonEvaluationExpirationTime, assetEvaluationExpirationTime) != 0) {
            isEvaluationExpirationTimeMixed = true;
            commonEvaluationExpirationTime = null;
         }
      }

      if (!doAllAssetsHaveEvaluationInfo) return null;

      License evaluationLicense = LicenseUtil.createEvaluationLicense(commonEvaluationExpirationTime);

      return createLicenseAssignInfo(evaluationLicense, licenseAssignRestrictions, isEvaluationExpirationTimeMixed);
   }

   /**
    * An empty restriction set becomes an empty array, which LicensesAssignInfosData treats as
    * assignable.
    */
   private LicenseAssignInfo createLicenseAssignInfo(License license, Set<LicenseAssignRestriction> licenseAssignRestrictions,
         boolean isExpirationTimeMixed) {
      LicenseAssignInfo result = new LicenseAssignInfo();
      result.setLicense(license);
      result.setExpirationTimeMixed(isExpirationTimeMixed);
      result.setAssignRestrictions(licenseAssignRestrictions.toArray(new LicenseAssignRestriction[licenseAssignRestrictions.size()]));

      return result;
   }

   /**
    * Preserves the infos' order, so the evaluation license stays first when present.
    */
   private License[] getLicensesFromLicenseAssignInfos(LicenseAssignInfo[] licenseAssignInfos) {
      License[] result = new License[licenseAssignInfos.length];

      for (int i = 0; i < licenseAssignInfos.length; i++) {
         result[i] = licenseAssignInfos[i].getLicense();
      }

      return result;
   }

   private AssetAssignLicenseValidationResult createAssetAssignLicenseValidationResult(Asset[] assets,
         LicenseAssignInfo[] licensesAssignInfos, AssignLicenseAggregatedUsages assignLicenseAggregatedUsages,
         AssignLicenseUnsupportedFeatures assignLicenseUnsupportedFeatures, boolean isAssetDlfVersionSupported, URI licenseFromAnotherVcRef,
         URI[] existingLicenseRefs, boolean isSubscription) {
      // Asset properties are filled first because initializeLicenseProperties reads
      // result.assetsCommonLicenseRef.
      AssetAssignLicenseValidationResult result = new AssetAssignLicenseValidationResult();

      initializeAssetProperties(result, assets, licensesAssignInfos, isAssetDlfVersionSupported, isSubscription);
      initializeLicenseProperties(result, licensesAssignInfos, assignLicenseAggregatedUsages, assignLicenseUnsupportedFeatures,
            licenseFromAnotherVcRef, existingLicenseRefs);

      return result;
   }

   /**
    * Derives what all assets share. The license state stays that of the first asset only if every
    * asset matches it, otherwise it becomes null. The license URI is kept only if every asset's
    * license URI equals the first one's. Example: licenses A, A, B give a null common reference,
    * and a first asset with no license gives null from the start.
    */
   private void initializeAssetProperties(AssetAssignLicenseValidationResult result, Asset[] assets,
         LicenseAssignInfo[] licensesAssignInfos, boolean isAssetDlfVersionSupported, boolean isSubscription) {
      result.assets = assets;
      result.assetRefToName = buildAssetRefToNameMap(assets);
      result.isAssetDlfVersionSupported = isAssetDlfVersionSupported;

      // common data for all assets
      Asset firstAsset = assets[0];
      AssetLicenseState assetsCommonLicenseState = firstAsset.getLicenseState();
      URI assetsCommonLicenseRef = firstAsset.getLicense() == null ? null : firstAsset.getLicense().getUri();
      int embeddedOemLicensedAssetsCount = 0;

      for (Asset asset : assets) {
         // States are compared by identity, and once the common value is null it never matches
         // again.
         if (assetsCommonLicenseState != asset.getLicenseState()) {
            assetsCommonLicenseState = null;
         }

         URI assetLicenseRef = asset.getLicense() == null ? null : asset.getLicense().getUri();

         if (assetsCommonLicenseRef != null && !assetsCommonLicenseRef.equals(assetLicenseRef)) {
            assetsCommonLicenseRef = null;
         }

         if (LicenseUtil.isEmbeddedOemLicense(asset.getLicense())) {
            embeddedOemLicensedAssetsCount++;
         }
      }

      result.assetsCommonLicenseState = assetsCommonLicenseState;

      // check if all assets are assigned to evaluation license
      if (AssetLicenseState.EVALUATION.equals(assetsCommonLicenseState) && !isSubscription) {
         LicenseAssignInfo evaluationLicenseAssignInfo = getEvaluationLicenseAssignInfo(licensesAssignInfos);
         result.assetsCommonLicenseRef = evaluationLicenseAssignInfo.getLicense().getUri();
      } else {
         result.assetsCommonLicenseRef = assetsCommonLicenseRef;
      }

      // count the assets that are licensed with EOEM licenses
      result.embeddedOemLicensedAssetsCount = embeddedOemLicensedAssetsCount;
   }

   /**
    * Restrictions are cleared on the assets' current common license before LicensesAssignInfosData
    * classifies the infos. Because of this, that license lands in the assignable group even if it
    * would otherwise be restricted.
    */
   private void initializeLicenseProperties(AssetAssignLicenseValidationResult result, LicenseAssignInfo[] licensesAssignInfos,
         AssignLicenseAggregatedUsages assignLicenseAggregatedUsages, AssignLicenseUnsupportedFeatures assignLicenseUnsupportedFeatures,
         URI licenseFromAnotherVcRef, URI[] existingLicenseRefs) {
      updateLicensesAssignRestrictions(result, licensesAssignInfos);

      result.aggregatedUsages = assignLicenseAggregatedUsages;
      result.unsupportedFeatures = assignLicenseUnsupportedFeatures;
      result.licenseFromAnotherVcRef = licenseFromAnotherVcRef;

      // The mixed-expiration flag is copied only when an evaluation entry exists; otherwise the
      // result field keeps its default.
      LicenseAssignInfo evaluationLicenseAssignInfo = getEvaluationLicenseAssignInfo(licensesAssignInfos);

      if (evaluationLicenseAssignInfo != null) {
         result.isEvaluationExpirationTimeMixed = evaluationLicenseAssignInfo.isExpirationTimeMixed();
      }

      LicensesAssignInfosData licenseAssignInfosData = new LicensesAssignInfosData(licensesAssignInfos, existingLicenseRefs,
            result.assetsCommonLicenseRef);

      result.licensesAssignInfos = licenseAssignInfosData.getSortedLicensesAssignInfos();
      // Contains the URI of each candidate license that was not among the caller's initial
      // references.
      result.newLicensesRefs = licenseAssignInfosData._newLicensesRefs;
      // True when no candidate is left without restrictions, which includes the case where there
      // are no candidates at all.
      result.areAllLicensesUnassignable = licenseAssignInfosData.areAllLicensesUnassignable();
   }

   /**
    * Maps each asset URI to its name; if two assets share a URI, the later asset's name wins.
    */
   private Map<URI, String> buildAssetRefToNameMap(Asset[] assets) {
      Map<URI, String> assetRefToName = new HashMap<>();

      for (Asset asset : assets) {
         assetRefToName.put(asset.getUri(), asset.getName());
      }

      return assetRefToName;
   }

   /**
    * Returns the evaluation entry only if it sits at index 0, otherwise null; an empty or null
    * array also gives null.
    */
   private LicenseAssignInfo getEvaluationLicenseAssignInfo(LicenseAssignInfo[] licensesAssignInfos) {
      if (ArrayUtils.isEmpty(licensesAssignInfos)) {
         return null;
      }

      // Evaluation License is always the first in the array, if it is supported
      LicenseAssignInfo firstLicenseAssignInfo = licensesAssignInfos[0];

      if (firstLicenseAssignInfo.getLicense().getIsEvaluation()) {
         return firstLicenseAssignInfo;
      }

      return null;
   }

   /**
    * Setting the restrictions to null makes ArrayUtils.isEmpty return true later. For example, if
    * the assets already share license A, then A is shown as assignable even when AssetUtil
    * reported restrictions for it.
    */
   private void updateLicensesAssignRestrictions(AssetAssignLicenseValidationResult result, LicenseAssignInfo[] licensesAssignInfos) {
      for (LicenseAssignInfo licenseAssignInfo : licensesAssignInfos) {
         URI licenseRef = licenseAssignInfo.getLicense().getUri();

         if (licenseRef.equals(result.assetsCommonLicenseRef)) {
            licenseAssignInfo.setAssignRestrictions(null);
         }
      }
   }

   /**
    * Validates a single previewed host. A host that is already LICENSED by a license missing from
    * the candidates has that license added, in non-subscription mode only. Its URI is also
    * reported as licenseFromAnotherVcRef when the capability source marks it. EOEM licenses are
    * always restricted here.
    */
   private ValidationResult validateAddHostAssignment(Asset hostAsset, License[] licenses, URI[] initialLicensesRefs, boolean isSubscription) {
      boolean isAssetDlfVersionSupported = isHostDlfVersionSupported(hostAsset, licenses);

      URI licenseFromAnotherVcRef = null;

      if (AssetLicenseState.LICENSED.equals(hostAsset.getLicenseState())) {
         License hostLicense = hostAsset.getLicense();
         if (!isHostLicensePresent(hostLicense, licenses)) {
            // In subscription mode the host's own license is not offered, although
            // licenseFromAnotherVcRef is still computed.
            licenses = !isSubscription ? ArrayUtils.add(licenses, hostLicense) : licenses;

            licenseFromAnotherVcRef = isHostAssetLicensedInAnotherVc(hostAsset) ? hostLicense.getUri() : null;
         }
      }

      return createAssignLicenseValidationResult(new Asset[] { hostAsset }, licenses, isAssetDlfVersionSupported,
            licenseFromAnotherVcRef, true, initialLicensesRefs, isSubscription);
   }

   /**
    * True if at least one license is applicable to the host with the capability check on; an empty
    * list gives false.
    */
   private boolean isHostDlfVersionSupported(Asset hostAsset, License[] licenses) {
      for (License license : licenses) {
         if (AssetUtil.isLicenseApplicableForAsset(license, hostAsset, true)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Matching uses only the first serial key of the host's license against each candidate.
    */
   private boolean isHostLicensePresent(License hostLicense, License[] licenses) {
      String serialKey = hostLicense.getSerialKeys()[0];

      for (License license : licenses) {
         if (LicenseUtil.hasSerialKey(serialKey, license)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Reads the sourceId property from the host's product capability. A host without a capability
    * throws, and validate() turns that into an error validation result.
    */
   private boolean isHostAssetLicensedInAnotherVc(Asset hostAsset) {
      ProductCapability assetProductCapability = AssetUtil.getAssetProductCapability(hostAsset);
      if (assetProductCapability == null) {
         throw new IllegalArgumentException("No capability found for host: " + hostAsset.getName());
      }

      KeyAnyValue[] assetLicenseProperties = assetProductCapability.getProperties();
      String sourceIdValue = (String) ManagementUtil.getKeyAnyValuePropertyValue(SOURCE_ID_KEY, assetLicenseProperties);

      return SOURCE_ID_VC_VALUE.equals(sourceIdValue);
   }

   /**
    * Splits license infos into those with and without restrictions, records which licenses are new
    * compared with the caller's initial references, and orders the infos for display.
    */
   private class LicensesAssignInfosData {
      private Set<URI> _newLicensesRefs = new HashSet<>();
      private URI _assetsCommonLicenseRef;
      private List<LicenseAssignInfo> _assignableLicensesAssignInfos = new ArrayList<>();
      private List<LicenseAssignInfo> _unassignableLicensesAssignInfos = new ArrayList<>();

      /**
       * A license counts as new when its URI is absent from initialLicensesRefs; a null array
       * makes every license new.
       */
      public LicensesAssignInfosData(LicenseAssignInfo[] licensesAssignInfos, URI[] initialLicensesRefs,
            URI assetsCommonLicenseRef) {
         Set<URI> newLicensesRefs = new HashSet<>();
         List<LicenseAssignInfo> assignableLicensesAssignInfos = new ArrayList<>();
         List<LicenseAssignInfo> unassignableLicensesAssignInfos = new ArrayList<>();

         for (LicenseAssignInfo licenseAssignInfo : licensesAssignInfos) {
            URI licenseRef = licenseAssignInfo.getLicense().getUri();

            Set<URI> initialLicensesRefsSet;

            if (initialLicensesRefs == null) {
               initialLicensesRefsSet = new HashSet<>();
            } else {
               initialLicensesRefsSet = new HashSet<>(Arrays.asList(initialLicensesRefs));
            }
            if (!initialLicensesRefsSet.contains(licenseRef)) {
               newLicensesRefs.add(licenseRef);
            }

            // Each info goes into exactly one of the two groups, keeping the input order within
            // its group.
            if (isAssignable(licenseAssignInfo)) {
               assignableLicensesAssignInfos.add(licenseAssignInfo);
            } else {
               unassignableLicensesAssignInfos.add(licenseAssignInfo);
            }
         }

         _assetsCommonLicenseRef = assetsCommonLicenseRef;
         _newLicensesRefs = newLicensesRefs;
         _assignableLicensesAssignInfos = assignableLicensesAssignInfos;
         _unassignableLicensesAssignInfos = unassignableLicensesAssignInfos;
      }

      private boolean isAssignable(LicenseAssignInfo licenseAssignInfo) {
         if (licenseAssignInfo == null) {
            return false;
         }

         LicenseAssignRestriction[] licenseAssignRestrictions = licenseAssignInfo.getAssignRestrictions();

         return ArrayUtils.isEmpty(licenseAssignRestrictions);
      }

      /**
       * Sorted assignable entries come first, followed by the unassignable ones in their original
       * order.
       */
      public LicenseAssignInfo[] getSortedLicensesAssignInfos() {
         List<LicenseAssignInfo> result = new ArrayList<>();

         List<LicenseAssignInfo> sortedAssignableLicensesAssignInfos = getSortedAssignableLicenseAssignInfos();

         result.addAll(sortedAssignableLicensesAssignInfos);

         result.addAll(_unassignableLicensesAssignInfos);

         return result.toArray(new LicenseAssignInfo[result.size()]);
      }

      public boolean areAllLicensesUnassignable() {
         return CollectionUtils.isEmpty(_assignableLicensesAssignInfos);
      }

      /**
       * Orders assignable entries as follows: new licenses first, then the assets' common license,
       * then unassigned licenses, then assigned ones, and evaluation last. Classification stops at
       * the first match, so the common license wins over being new. A new evaluation license, such
       * as one absent from the initial references, goes into the new group instead of last.
       */
      private List<LicenseAssignInfo> getSortedAssignableLicenseAssignInfos() {
         LicenseAssignInfo assetsCommonLicenseAssignInfo = null;

         List<LicenseAssignInfo> newLicensesAssignInfos = new ArrayList<>();
         List<LicenseAssignInfo> unassignedLicensesAssignInfos = new ArrayList<>();
         List<LicenseAssignInfo> assignedLicensesAssignInfos = new ArrayList<>();

         LicenseAssignInfo evaluationLicenseAssignInfo = null;

         for (LicenseAssignInfo licenseAssignInfo : _assignableLicensesAssignInfos) {
            URI licenseRef = licenseAssignInfo.getLicense().getUri();

            if (licenseRef.equals(_assetsCommonLicenseRef)) {
               assetsCommonLicenseAssignInfo = licenseAssignInfo;
            } else if (isNewLicense(licenseAssignInfo)) {
               newLicensesAssignInfos.add(licenseAssignInfo);
            } else if (isEvaluationLicense(licenseAssignInfo)) {
               evaluationLicenseAssignInfo = licenseAssignInfo;
            } else if (isAssignedLicense(licenseAssignInfo)) {
               assignedLicensesAssignInfos.add(licenseAssignInfo);
            } else {
               unassignedLicensesAssignInfos.add(licenseAssignInfo);
            }
         }

         List<LicenseAssignInfo> result = new ArrayList<>();

         result.addAll(newLicensesAssignInfos);

         addIfNotNull(result, assetsCommonLicenseAssignInfo);

         result.addAll(unassignedLicensesAssignInfos);

         result.addAll(assignedLicensesAssignInfos);

         addIfNotNull(result, evaluationLicenseAssignInfo);

         return result;
      }

      /**
       * Membership in the set computed by the constructor.
       */
      private boolean isNewLicense(LicenseAssignInfo licenseAssignInfo) {
         URI licenseRef = licenseAssignInfo.getLicense().getUri();

         return _newLicensesRefs.contains(licenseRef);
      }

      private boolean isEvaluationLicense(LicenseAssignInfo licenseAssignInfo) {
         return licenseAssignInfo.getLicense().getIsEvaluation();
      }

      private boolean isAssignedLicense(LicenseAssignInfo licenseAssignInfo) {
         return licenseAssignInfo.getLicense().isAssigned();
      }

      /**
       * Skips null so that a missing common or evaluation entry leaves no gap in the ordering.
       */
      private void addIfNotNull(List<LicenseAssignInfo> resultItems, LicenseAssignInfo item) {
         if (item != null) {
            resultItems.add(item);
         }
      }
   }
}
