/*
 * Handles license mutations on assets: assigning a license to assets, unregistering them, and
 * building validation results that tell the UI which licenses can be assigned. Each public entry
 * point catches Throwable, logs it through logError and returns error results from MutationUtil,
 * so no exception reaches the caller. The validation paths resolve a license scope and fetch
 * assets and licenses through the shared VpxManagementEditor. The serial-key paths then go through
 * createAssignLicenseValidationResult, which builds candidate license infos, usage and
 * unsupported-feature summaries, and formats the assets and licenses before packing them.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ls.AuthorizationException;
import com.vmware.license.client.cis.ls.AuthorizationManager;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetUpdateLicenseSpec;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.VpxManagementEditor;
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
import com.vmware.license.client.cis.management.ds.results.AssetAssignSubscriptionLicenseValidationResult;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignLicenseConnectInfoValidateSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignLicenseValidateSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetAssignSubscriptionLicenseValidateSpec;
import com.vmware.license.client.cis.management.ds.specs.AssetRemoveSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.AssignLicenseUnsupportedFeaturesUtil;
import com.vmware.license.client.cis.management.util.AssignLicenseUsageCalculationUtil;
import com.vmware.license.client.cis.management.util.HostConnectionUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.core.model.OperationResult;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ObjectUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mutation provider implementation for interacting with assets.
 */
public class AssetMutationProvider implements MutationProvider {
   /**
    * A capability property sourceId equal to "vc" makes isHostAssetLicensedInAnotherVc return
    * true, which sets licenseFromAnotherVcRef in the add-host validation.
    */
   private static final String SOURCE_ID_KEY = "sourceId";
   private static final String SOURCE_ID_VC_VALUE = "vc";

   /**
    * Used by logError and by the warning when the privilege lookup in validate fails.
    */
   private final Log _logger = LogFactory.getLog(AssetMutationProvider.class);

   /**
    * The editor does every read and write of assets and licenses, the formatter prepares them
    * before they go into results, and the authorization manager decides whether validate lists any
    * scope licenses.
    */
   private final VpxManagementEditor _vpxManagementEditor;
   private final ManagementObjectsFormatter _managementObjectsFormatter;
   private final AuthorizationManager _authorizationManager;

   /**
    * Constructor.
    *
    * @param vpxManagementEditor Vpx management editor.
    * @param managementObjectsFormatter Management objects formatter instance.
    * @param authorizationManager Authorization manager.
    */
   public AssetMutationProvider(VpxManagementEditor vpxManagementEditor,
         ManagementObjectsFormatter managementObjectsFormatter,
         AuthorizationManager authorizationManager) {
      _vpxManagementEditor = vpxManagementEditor;
      _managementObjectsFormatter = managementObjectsFormatter;
      _authorizationManager = authorizationManager;
   }

   /**
    * Assigns a license to the given assets.
    *
    * @param uidArray URIs of the assets.
    * @param spec Specification object with used license URI.
    * @return Operation results for every execution operation.
    */
   public OperationResult[] applyOnMultiEntity(URI[] uidArray, AssetAssignLicenseSpec spec) {
      try {
         // Any Throwable from URI validation, spec building or the update is logged and turned
         // into error results; on success one result per asset URI is returned.
         URI licenseUri = spec.licenseRef;
         UriUtil.validateLicenseUri(licenseUri);

         // The flag is true only when the requested license is the evaluation license URI, and
         // every per-asset spec carries the same flag.
         boolean isEvaluation = LicenseUtil.EVALUATION_LICENSE_URI.equals(licenseUri);
         AssetUpdateLicenseSpec[] specs = createAssetUpdateLicenseSpecs(
               uidArray, licenseUri, isEvaluation);
         _vpxManagementEditor.updateAssetsLicense(specs);
         return MutationUtil.createOperationResults(uidArray);
      } catch (Throwable e) {
         logError(e);
         return MutationUtil.createOperationResults(e);
      }
   }

   /**
    * Unregisters the given assets.
    *
    * @param uidArray URIs of the assets.
    * @param spec Remove specification object.
    * @return Operation results for every execution operation.
    */
   public OperationResult[] removeOnMultiEntity(URI[] uidArray, AssetRemoveSpec spec) {
      try {
         // All assets go to the editor in one call, and a throwable from it is logged and returned
         // as error results.
         _vpxManagementEditor.unregisterAssets(uidArray);
         return MutationUtil.createOperationResults(uidArray);
      } catch (Throwable e) {
         logError(e);
         return MutationUtil.createOperationResults(e);
      }
   }

   /**
    * Collects the assets and the subscription licenses available for them.
    *
    * @param assetUris URIs of the assets.
    * @param spec Specification object.
    * @return Information-only validation results.
    */
   public ValidationResult[] validateOnMultiEntity(URI[] assetUris,
         AssetAssignSubscriptionLicenseValidateSpec spec) {
      try {
         // Rejected up front because the scope is read from the first URI.
         if (ArrayUtil.isNullOrEmpty(assetUris)) {
            throw new IllegalArgumentException("The asset URIs array should not be empty");
         }
         // Only the first URI decides the scope, and that scope is used to fetch all assets and
         // all subscription licenses.
         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUris[0]);
         Asset[] assets = _vpxManagementEditor.getAssets(assetUris, scope);

         // Only subscription-type licenses are listed and no applicability check is made, so the
         // result only reports what exists.
         LicenseSearchProperties filter = new LicenseSearchProperties();
         filter.setLicenseType(LicenseType.SUBSCRIPTION);
         License[] licenses = _vpxManagementEditor.getLicenses(scope, filter);

         // Formatted before packing so the result carries the formatted objects.
         _managementObjectsFormatter.formatAssets(assets);
         _managementObjectsFormatter.formatLicenses(licenses);

         AssetAssignSubscriptionLicenseValidationResult assignLicenseValidationResult =
               new AssetAssignSubscriptionLicenseValidationResult();
         assignLicenseValidationResult.assets = assets;
         assignLicenseValidationResult.licenses = licenses;
         return MutationUtil.createValidationResults(
               new Object[] { assignLicenseValidationResult });
      } catch (Throwable e) {
         logError(e);
         return MutationUtil.createValidationResults(e);
      }
   }

   /**
    * Validates license assignments for the given assets. The assets are given either as
    * an array of URIs or as an array of managed object references sharing one license scope.
    *
    * @param assets Array of asset URIs or managed object references.
    * @param spec Validation specification object.
    * @return Validation results.
    */
   public ValidationResult[] validateOnMultiEntity(Object[] assets,
         AssetAssignLicenseValidateSpec spec) {
      try {
         // An empty array is rejected because both branches read element zero.
         if (ArrayUtil.isNullOrEmpty(assets)) {
            throw new IllegalArgumentException("The entities array should not be empty");
         }
         Asset[] assetsArray;
         LicenseScope scope;

         // Dispatch is on the runtime array type. A URI[] takes its scope from the first URI
         // without checking the others, while a ManagedObjectReference[] must have one scope
         // across all elements.
         if (assets instanceof URI[]) {
            URI[] assetUris = (URI[])assets;
            scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUris[0]);
            assetsArray = _vpxManagementEditor.getAssets(assetUris, scope);
         } else if (assets instanceof ManagedObjectReference[]) {
            ManagedObjectReference[] assetMors = (ManagedObjectReference[])assets;
            if (!doAssetsHaveSameScope(assetMors)) {
               throw new IllegalArgumentException(
                     "The entities array should have the same license scope");
            }

            scope = LicenseScopeUtil.getLicenseScopeByMoRef(assetMors[0]);
            assetsArray = _vpxManagementEditor.getAssetsByMoRefs(assetMors, scope);
         } else {
            // Any other array type is rejected; for example, new Object[] { uri } is not a URI[]
            // and lands here.
            throw new IllegalArgumentException(
                  "The entities array should be either a URI array or an array "
                  + "with a single ManagedObjectReference");
         }

         // Only serial-key licenses are candidates; the evaluation option is built later from the
         // assets' own evaluation licenses.
         License[] licenses = getSkLicenses(scope);
         return validateMultiAssetsAssignments(assetsArray, licenses);
      } catch (Throwable e) {
         logError(e);
         return MutationUtil.createValidationResults(e);
      }
   }

   /**
    * Validates license assignment for a host that is previewed through its connection info.
    *
    * @param spec Specification object that holds the scope and the host connection info.
    * @return Validation results object.
    */
   public ValidationResult validate(AssetAssignLicenseConnectInfoValidateSpec spec) {
      try {
         // Both are required, since the scope picks the licenses and the connection info is needed
         // to preview the host.
         if (spec.scope == null || spec.connectInfo == null) {
            throw new IllegalArgumentException(
                  "Scope and connectInfo should not be empty");
         }

         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(spec.scope);
         boolean hasLicenseAdminPrivileges = false;
         // A failed privilege lookup counts as no privilege: a warning is logged and validation
         // goes on instead of failing as a whole.
         try {
            hasLicenseAdminPrivileges = _authorizationManager
                  .isLicensingAdminPrivilegeGranted(scope);
         } catch (AuthorizationException e) {
            _logger.warn("Cannot retrieve privileges data: ", e);
         }

         // Without licensing admin privilege the list is empty, so the only candidates left are
         // the host's own license and an evaluation entry built from the host.
         License[] licenses = hasLicenseAdminPrivileges
               ? getSkLicenses(scope) : new License[0];
         // The host asset is built from its connection info together with the scope licenses
         // before the assignment check.
         Asset asset = HostConnectionUtil.previewHostAsset(spec.connectInfo, licenses);
         return validateAddHostAssignment(asset, licenses);
      } catch (Throwable e) {
         logError(e);
         // A single result is returned here, unlike the array returned by the multi-entity
         // methods.
         return MutationUtil.createValidationResult(e);
      }
   }

   private void logError(Throwable e) {
      // The message and stack trace are logged only when error logging is enabled.
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute asset mutation operation: ", e);
      }
   }

   /**
    * Builds one spec per asset, all sharing the same license URI and evaluation flag. Null or
    * empty input gives an empty array, so the editor still gets a non-null argument.
    */
   private AssetUpdateLicenseSpec[] createAssetUpdateLicenseSpecs(URI[] assetUris,
         final URI licenseUri, final boolean isEvaluation) {
      if (ArrayUtil.isNullOrEmpty(assetUris)) {
         return new AssetUpdateLicenseSpec[0];
      }

      AssetUpdateLicenseSpec[] specs = new AssetUpdateLicenseSpec[assetUris.length];
      for (int i = 0; i < assetUris.length; i++) {
         specs[i] = new AssetUpdateLicenseSpec(assetUris[i], licenseUri, isEvaluation);
      }

      return specs;
   }

   /**
    * The caller guarantees at least one element. Every scope is compared with the first, and false
    * is returned at the first mismatch; for example, scopes A, A, B stop at index 2.
    */
   private boolean doAssetsHaveSameScope(ManagedObjectReference[] assetMors) {
      LicenseScope firstAssetScope = LicenseScopeUtil.getLicenseScopeByMoRef(assetMors[0]);
      for (int i = 1; i < assetMors.length; i++) {
         ManagedObjectReference mor = assetMors[i];
         LicenseScope currentAssetScope = LicenseScopeUtil.getLicenseScopeByMoRef(mor);
         if (!firstAssetScope.equals(currentAssetScope)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Fetches only serial-key licenses in the given scope.
    */
   private License[] getSkLicenses(LicenseScope scope) {
      LicenseSearchProperties filter = new LicenseSearchProperties();
      filter.setLicenseType(LicenseType.SERIAL_KEY);
      return _vpxManagementEditor.getLicenses(scope, filter);
   }

   private ValidationResult[] validateMultiAssetsAssignments(Asset[] assets,
         License[] licenses) {
      // The multi-asset path always passes true for DLF support and no cross-VC license reference;
      // only the add-host path computes these.
      boolean areAllHostsDlfSupported = true;
      ValidationResult assignmentResult = createAssignLicenseValidationResult(
            assets, licenses, areAllHostsDlfSupported, null);

      return new ValidationResult[] { assignmentResult };
   }

   private ValidationResult createAssignLicenseValidationResult(Asset[] assets,
         License[] licenses, boolean isAssetDlfVersionSupported,
         URI licenseFromAnotherVcRef) {

      // Usages and unsupported features are computed only over the applicable licenses, including
      // the evaluation license built here. Licenses that fail the applicability check never affect
      // them.
      LicenseAssignInfo[] assignLicenseInfos =
            getApplicableLicensesAssignInfos(assets, licenses, isAssetDlfVersionSupported);

      License[] applicableLicenses = getLicensesFromLicenseAssignInfos(assignLicenseInfos);
      AssignLicenseAggregatedUsages usages =
            AssignLicenseUsageCalculationUtil.createAssignLicenseAggregatedUsages(
                  assets, applicableLicenses);

      AssignLicenseUnsupportedFeatures unsupportedFeatures =
            AssignLicenseUnsupportedFeaturesUtil.createAssignLicenseUnsupportedFeatures(
                  assets, applicableLicenses);

      // Formatting happens after the calculations and before packing, so the packed result holds
      // the formatted objects.
      _managementObjectsFormatter.formatLicenses(applicableLicenses);
      _managementObjectsFormatter.formatAssets(assets);
      AssetAssignLicenseValidationResult assignLicenseValidationResult =
            createAssetAssignLicenseValidationResult(assets, assignLicenseInfos, usages,
                  unsupportedFeatures, isAssetDlfVersionSupported, licenseFromAnotherVcRef);

      return MutationUtil.createValidationResult(assignLicenseValidationResult);
   }

   private LicenseAssignInfo[] getApplicableLicensesAssignInfos(Asset[] assets, License[] licenses,
         boolean isAssetsDlfVersionSupported) {

      // The evaluation entry comes first when it exists. It is followed by the serial-key licenses
      // that pass isLicenseApplicableForAssets, in input order, each with restrictions gathered
      // over the whole asset set and a mixed flag of false.
      List<LicenseAssignInfo> licensesAssignInfos = new ArrayList<LicenseAssignInfo>();
      LicenseAssignInfo evaluationLicenseInfo = createEvaluationLicenseAssignInfo(assets);
      if (evaluationLicenseInfo != null) {
         licensesAssignInfos.add(evaluationLicenseInfo);
      }

      if (!ArrayUtil.isNullOrEmpty(licenses)) {
         for (License license : licenses) {
            if (AssetUtil.isLicenseApplicableForAssets(
                  license, assets, isAssetsDlfVersionSupported)) {

               Set<LicenseAssignRestriction> restrictions =
                     AssetUtil.getLicenseAssignRestrictionsForAssets(license, assets);
               licensesAssignInfos.add(createLicenseAssignInfo(license, restrictions, false));
            }
         }
      }

      return licensesAssignInfos.toArray(new LicenseAssignInfo[licensesAssignInfos.size()]);
   }

   /**
    * Requires a non-empty assets array, because assets[0] is read before the loop.
    */
   private LicenseAssignInfo createEvaluationLicenseAssignInfo(Asset[] assets) {
      Set<LicenseAssignRestriction> restrictions = new HashSet<LicenseAssignRestriction>();
      boolean areAllAssetsEvaluation = true;
      boolean isExpirationTimeMixed = false;

      // Starts from the first asset's expiration time, and each later asset is compared against
      // it.
      Long firstAssetExpirationTime = assets[0].getEvaluationLicense() == null
            ? null : assets[0].getEvaluationLicense().getExpirationTime();

      for (Asset asset : assets) {
         License evaluationLicense = asset.getEvaluationLicense();
         // One asset without an evaluation license ends the scan, and the method then returns
         // null, so no evaluation entry is offered.
         if (evaluationLicense == null) {
            areAllAssetsEvaluation = false;
            break;
         }

         Set<LicenseAssignRestriction> currentAssetRestrictions =
               AssetUtil.getLicenseAssignRestrictionsForAsset(evaluationLicense, asset);
         // The restrictions are the union over all assets, so a restriction from any single asset
         // applies to the combined entry.
         restrictions.addAll(currentAssetRestrictions);

         Long assetExpirationTime = evaluationLicense.getExpirationTime();
         // Example: for expiration times 100, 100 and 200, the third compares non-zero, so mixed
         // becomes true and the common time becomes null. Later assets are not compared again, and
         // the built license gets a null expiration with the mixed flag set.
         if (!isExpirationTimeMixed
               && ObjectUtil.compare(firstAssetExpirationTime, assetExpirationTime) != 0) {
            isExpirationTimeMixed = true;
            firstAssetExpirationTime = null;
         }
      }

      if (!areAllAssetsEvaluation) {
         return null;
      }

      License evaluationLicense = LicenseUtil.createEvaluationLicense(firstAssetExpirationTime);
      return createLicenseAssignInfo(evaluationLicense, restrictions, isExpirationTimeMixed);
   }

   private LicenseAssignInfo createLicenseAssignInfo(License license,
         Set<LicenseAssignRestriction> restrictions, boolean isExpirationTimeMixed) {

      LicenseAssignInfo info = new LicenseAssignInfo();
      info.setLicense(license);
      info.setExpirationTimeMixed(isExpirationTimeMixed);
      // The restriction set is copied into an array for the info.
      info.setAssignRestrictions(
            restrictions.toArray(new LicenseAssignRestriction[restrictions.size()]));
      return info;
   }

   private License[] getLicensesFromLicenseAssignInfos(LicenseAssignInfo[] licensesAssignInfos) {
      // The array keeps the length and order of the infos, so index i matches info i.
      License[] licenses = new License[licensesAssignInfos.length];
      for (int i = 0; i < licensesAssignInfos.length; i++) {
         licenses[i] = licensesAssignInfos[i].getLicense();
      }
      return licenses;
   }

   private AssetAssignLicenseValidationResult createAssetAssignLicenseValidationResult(
         Asset[] assets,
         LicenseAssignInfo[] licensesAssignInfos,
         AssignLicenseAggregatedUsages aggregatedUsages,
         AssignLicenseUnsupportedFeatures unsupportedFeatures,
         boolean isAssetDlfVersionSupported,
         URI licenseFromAnotherVcRef) {

      AssetAssignLicenseValidationResult validationResult =
            new AssetAssignLicenseValidationResult();

      validationResult.assets = assets;
      validationResult.licensesAssignInfos = licensesAssignInfos;
      validationResult.aggregatedUsages = aggregatedUsages;
      validationResult.unsupportedFeatures = unsupportedFeatures;
      validationResult.isAssetDlfVersionSupported = isAssetDlfVersionSupported;
      validationResult.licenseFromAnotherVcRef = licenseFromAnotherVcRef;
      return validationResult;
   }

   private ValidationResult validateAddHostAssignment(Asset hostAsset, License[] vcLicenses) {
      // Computed against the scope licenses before the host's own license is appended, so an empty
      // list (no admin privilege) gives false.
      boolean isDlfSupported = isHostDlfVersionSupported(hostAsset, vcLicenses);

      URI licenseFromAnotherVcRef = null;
      // Only a LICENSED host adds its own license. If a scope license already holds its first
      // serial key, the method returns with no cross-VC reference. Otherwise the host license is
      // appended as an extra candidate.
      if (AssetLicenseState.LICENSED.equals(hostAsset.getLicenseState())) {
         License hostLicense = hostAsset.getLicense();
         if (!isHostLicensePresent(hostLicense, vcLicenses)) {
            vcLicenses = (License[])ArrayUtil.append(vcLicenses, hostLicense);
         } else {
            return createAssignLicenseValidationResult(new Asset[] { hostAsset }, vcLicenses,
                  isDlfSupported, licenseFromAnotherVcRef);
         }

         // The reference points at the appended host license only when its capability marks it
         // with sourceId "vc". A host without a capability throws here, and validate turns that
         // into an error result.
         licenseFromAnotherVcRef = isHostAssetLicensedInAnotherVc(hostAsset)
               ? hostLicense.getUri() : null;
      }

      return createAssignLicenseValidationResult(new Asset[] { hostAsset }, vcLicenses,
            isDlfSupported, licenseFromAnotherVcRef);
   }

   private boolean isHostDlfVersionSupported(Asset hostAsset, License[] vcLicenses) {
      // Returns true as soon as any scope license applies to the host with DLF support set to
      // true; an empty list gives false.
      for (License vcLicense : vcLicenses) {
         if (AssetUtil.isLicenseApplicableForAsset(vcLicense, hostAsset, true)) {
            return true;
         }
      }

      return false;
   }

   private boolean isHostLicensePresent(License hostLicense, License[] vcLicenses) {
      // Only the first serial key of the host license is compared, so the license must carry at
      // least one key.
      String hostLicenseSerialKey = hostLicense.getSerialKeys()[0];
      for (License vcLicense : vcLicenses) {
         if (LicenseUtil.hasSerialKey(hostLicenseSerialKey, vcLicense)) {
            return true;
         }
      }

      return false;
   }

   private boolean isHostAssetLicensedInAnotherVc(Asset hostAsset) {
      ProductCapability capability = AssetUtil.getAssetProductCapability(hostAsset);
      // A host without a product capability is an error, because the source of its license cannot
      // be told.
      if (capability == null) {
         throw new IllegalArgumentException(
               "No capability found for host: " + hostAsset.getName());
      }

      String sourceIdValue = (String)ManagementUtil.getKeyAnyValuePropertyValue(
            SOURCE_ID_KEY, capability.getProperties());

      // True only for the exact value "vc"; a null value gives false.
      return SOURCE_ID_VC_VALUE.equals(sourceIdValue);
   }
}
