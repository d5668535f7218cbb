/*
 * Wraps another VpxManagementEditor and forwards each call to it, adding licensing-admin privilege
 * checks and serial-key masking. License and product-aggregation reads, license previews and all
 * writes first resolve a LicenseScope. They throw a NOT_AUTHORIZED ManagementException when the
 * privilege is missing, except for a URI-based license search limited to subscription licenses.
 * Asset reads never refuse: they fetch first and, for callers without the privilege, overwrite the
 * serial keys of each asset's license and evaluation license in the returned objects. Asset counts
 * pass through untouched, and any failure while asking the authorization manager counts as no
 * privilege.
 */
package com.vmware.license.client.cis.management.impl;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetUpdateLicenseSpec;
import com.vmware.license.client.cis.management.AssetUpdateNewLicenseSpec;
import com.vmware.license.client.cis.management.LicenseSearchProperties;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.VpxManagementEditor;
import com.vmware.license.client.cis.management.VsphereObjectAssetSpec;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.LicenseType;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.vim.binding.cis.license.management.AssetSearchSpecByLicenseState;

import java.net.URI;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a wrapper around a {@link VpxManagementEditor} that adds
 * custom behavior like permissions validations, serial key obfuscation, etc.
 */
public class AuthorizationVpxManagementEditorWrapperImpl implements VpxManagementEditor {
   /**
    * Delegate holding the real behavior; every public method here calls it exactly once.
    */
   private final VpxManagementEditor    _vpxManagementEditor;
   /**
    * Consulted only through isLicensingPrivilegeGranted, which turns any exception it throws into
    * a denial.
    */
   private final AuthorizationManager   _authorizationManager;
   private final Log                    _logger = LogFactory.getLog(AuthorizationVpxManagementEditorWrapperImpl.class);

   /**
    * Masking keeps the characters before index 6 and after index 22 and replaces indices 6 through
    * 22 inclusive, a 17-character span.
    */
   private static final int SERIAL_KEY_MASK_START_INDEX  = 6;
   private static final int SERIAL_KEY_MASK_END_INDEX    = 22;
   /**
    * Exactly 17 characters, the width of the replaced span, so a masked key keeps its original
    * length.
    */
   private static final String SERIAL_KEY_MASK_PATTERN    = "XXXXX-XXXXX-XXXXX";

   /**
    * Stores both collaborators as given, with no null checks.
    */
   public AuthorizationVpxManagementEditorWrapperImpl(VpxManagementEditor vpxManagementEditor, AuthorizationManager authorizationManager) {
      _vpxManagementEditor = vpxManagementEditor;
      _authorizationManager = authorizationManager;
   }

   @Override
   public License[] getLicenses(URI[] licenseUris, LicenseScope scope,
         LicenseSearchProperties properties) {
      // Null properties count as not subscription-only, so the privilege check still runs in that
      // case.
      boolean areOnlySubscriptionLicensesSearched =
            properties != null
               && LicenseType.SUBSCRIPTION.equals(properties.getLicenseType());
      // Permissions validation is not performed if only subscription licenses
      // are being searched.
      if (!areOnlySubscriptionLicensesSearched) {
         validateLicensingPrivilegeGranted(scope);
      }
      License[] licenses = _vpxManagementEditor.getLicenses(
            licenseUris, scope, properties);
      return licenses;
   }

   @Override
   public License[] getLicenses(LicenseScope scope,
         LicenseSearchProperties properties) {
      // Unlike the URI-based overload, this one checks the privilege even when only subscription
      // licenses are searched.
      validateLicensingPrivilegeGranted(scope);
      License[] licenses = _vpxManagementEditor.getLicenses(scope, properties);
      return licenses;
   }

   @Override
   public License[] getLicensesForProduct(URI productUri,
         LicenseSearchProperties properties) {
      // The product URI is validated before its scope is derived, so a malformed URI fails before
      // any privilege lookup or delegate call.
      UriUtil.validateProductUri(productUri);
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);
      validateLicensingPrivilegeGranted(scope);
      License[] licenses = _vpxManagementEditor.getLicensesForProduct(
            productUri, properties);
      return licenses;
   }

   @Override
   public ProductAggregation[] getProductAggregations(URI[] productUris,
         LicenseScope scope) {
      // The caller's scope alone decides access; the product URIs are neither checked nor used to
      // derive scopes.
      validateLicensingPrivilegeGranted(scope);
      ProductAggregation[] productAggregations =
            _vpxManagementEditor.getProductAggregations(productUris, scope);
      return productAggregations;
   }

   @Override
   public ProductAggregation[] getProductAggregationsForLicense(URI licenseUri) {
      // Same validate, derive and check order as getLicensesForProduct, keyed on the license URI.
      UriUtil.validateLicenseUri(licenseUri);
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
      validateLicensingPrivilegeGranted(scope);
      ProductAggregation[] productAggregations =
            _vpxManagementEditor.getProductAggregationsForLicense(licenseUri);
      return productAggregations;
   }

   @Override
   public Asset[] getAssets(URI[] assetUris, LicenseScope scope) {
      // The fetch happens before the privilege is known: lacking it never blocks this read, it
      // only masks keys in the returned assets.
      Asset[] assets = _vpxManagementEditor.getAssets(assetUris, scope);

      if (!isLicensingPrivilegeGranted(scope)) {
         // Serial keys need to be masked for users without LS admin privileges
         maskAssetsSerialKeys(assets);
      }

      return assets;
   }

    @Override
    public Asset[] getAssetsByVsphereObjectRefs(
            VsphereObjectAssetSpec[] vsphereObjectAssetSpecs,
            LicenseScope scope) {
        Asset[] assets = _vpxManagementEditor.getAssetsByVsphereObjectRefs(
                vsphereObjectAssetSpecs, scope);

        // As in getAssets, the caller's scope rather than any per-object scope decides whether
        // keys are masked.
        if (!isLicensingPrivilegeGranted(scope)) {
            // Serial keys need to be masked for users without LS admin
            // privileges.
            maskAssetsSerialKeys(assets);
        }

        return assets;
    }


   @Override
   public Asset[] getAssets(LicenseScope scope, AssetSearchProperties properties) {
      Asset[] assets = _vpxManagementEditor.getAssets(scope, properties);

      if (!isLicensingPrivilegeGranted(scope)) {
         // Serial keys need to be masked for users without LS admin privileges
         maskAssetsSerialKeys(assets);
      }

      return assets;
   }

   @Override
   public Integer getTotalAssetsCount(LicenseScope scope,
         AssetSearchProperties properties) {
      // Returns a bare count with no serial keys in it, so neither a privilege check nor masking
      // is applied.
      return _vpxManagementEditor.getTotalAssetsCount(scope, properties);
   }

   @Override
   public Integer getTotalAssetsCountForLicense(URI licenseUri,
         AssetSearchProperties properties) {
      return _vpxManagementEditor.getTotalAssetsCountForLicense(licenseUri, properties);
   }

   @Override
   public Integer getTotalAssetsCountForProduct(URI productUri,
         AssetSearchProperties properties) {
      return _vpxManagementEditor.getTotalAssetsCountForProduct(productUri, properties);
   }

   @Override
   public Asset[] getAssetsByLicenseState(AssetSearchProperties properties,
         AssetSearchSpecByLicenseState.LicenseState licenseState) {
      Asset[]  assets = _vpxManagementEditor.getAssetsByLicenseState(properties, licenseState);

      // No scope is passed in, so the fixed SCOPE_CIS_LICENSING from ManagementUtil decides
      // whether keys are masked.
      if (!isLicensingPrivilegeGranted(ManagementUtil.SCOPE_CIS_LICENSING)) {
         // Serial keys need to be masked for users without LS admin privileges
         maskAssetsSerialKeys(assets);
      }

      return assets;
   }

   @Override
   public Asset[] getAssetsForProduct(URI productUri,
         AssetSearchProperties properties) {
      Asset[] assets = _vpxManagementEditor.getAssetsForProduct(productUri, properties);
      // The scope comes from the product URI after the fetch, and this path does not run
      // validateProductUri first.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(productUri);

      if (!isLicensingPrivilegeGranted(scope)) {
         // Serial keys need to be masked for users without LS admin
         // privileges in this vCenter.
         maskAssetsSerialKeys(assets);
      }

      return assets;
   }

   @Override
   public Asset[] getAssetsForLicense(URI licenseUri, AssetSearchProperties properties) {
      Asset[] assets = _vpxManagementEditor.getAssetsForLicense(licenseUri, properties);
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);

      if (!isLicensingPrivilegeGranted(scope)) {
         // Serial keys need to be masked for users without LS admin
         // privileges in this vCenter.
         maskAssetsSerialKeys(assets);
      }

      return assets;
   }

   @Override
   public URI[] addLicenses(LicenseCreateSpec[] createSpecs) {
      // ArrayUtils.isEmpty rejects both null and zero-length arrays, so an empty batch throws
      // rather than doing nothing.
      if ( ArrayUtils.isEmpty(createSpecs)) {
         throw new IllegalArgumentException("createSpecs should not be null.");
      }
      // Every spec's scope is checked before the delegate runs, so one unauthorized scope aborts
      // the whole batch with nothing added.
      for (LicenseCreateSpec createSpec : createSpecs) {
         validateLicensingPrivilegeGranted(createSpec.scope);
      }
      return _vpxManagementEditor.addLicenses(createSpecs);
   }

   @Override
   public void updateLicenses(LicenseUpdateSpec[] updateSpecs) {
      if ( ArrayUtils.isEmpty(updateSpecs)) {
         throw new IllegalArgumentException("updateSpecs should not be null.");
      }
      for (LicenseUpdateSpec updateSpec : updateSpecs) {
         // Each license URI is validated and mapped to its scope; the first failure stops the loop
         // before any license is updated.
         validateLicensePrivilegeGranted(updateSpec.uri);
      }
      _vpxManagementEditor.updateLicenses(updateSpecs);
   }

   @Override
   public void removeLicenses(URI[] licenseUris) {
      if (ArrayUtils.isEmpty(licenseUris)) {
         throw new IllegalArgumentException("licenseUris should not be null.");
      }
      for (URI licenseUri : licenseUris) {
         // Same all-or-nothing check as updateLicenses, applied to every URI before any removal.
         validateLicensePrivilegeGranted(licenseUri);
      }
      _vpxManagementEditor.removeLicenses(licenseUris);
   }

   @Override
   public License[] previewLicenses(LicensePreviewSpec[] previewSpecs) {
      if (ArrayUtils.isEmpty(previewSpecs)) {
         throw new IllegalArgumentException("previewSpecs should not be null.");
      }
      for (LicensePreviewSpec previewSpec : previewSpecs) {
         // Previews reuse the create-time check on each spec's UI scope, so previewing needs the
         // same privilege as adding.
         validateLicensingPrivilegeGranted(previewSpec.scope);
      }

      License[] licenses = _vpxManagementEditor.previewLicenses(previewSpecs);
      return licenses;
   }

   @Override
   public void updateAssetsLicense(AssetUpdateLicenseSpec[] updateSpecs) {
      if (ArrayUtils.isEmpty(updateSpecs)) {
         throw new IllegalArgumentException("updateSpecs should not be null.");
      }
      for (AssetUpdateLicenseSpec updateSpec : updateSpecs) {
         // Access follows each asset's scope, taken from its asset reference rather than from the
         // license being assigned.
         validateAssetPrivilegeGranted(updateSpec.getAssetRef());
      }
      _vpxManagementEditor.updateAssetsLicense(updateSpecs);
   }

   @Override
   public void updateAssetsWithNewLicense(
         AssetUpdateNewLicenseSpec[] assetUpdateNewLicenseSpecs) {
      if (ArrayUtils.isEmpty(assetUpdateNewLicenseSpecs)) {
         throw new IllegalArgumentException("updateSpecs should not be null.");
      }
      for (AssetUpdateNewLicenseSpec updateSpec : assetUpdateNewLicenseSpecs) {
         validateAssetPrivilegeGranted(updateSpec.assetUri);
      }
      _vpxManagementEditor.updateAssetsWithNewLicense(assetUpdateNewLicenseSpecs);
   }

   @Override
   public void unregisterAssets(URI[] assetUris) {
      if (ArrayUtils.isEmpty(assetUris)) {
         throw new IllegalArgumentException("assetUris should not be null.");
      }
      for (URI assetUri : assetUris) {
         // Asset URIs go through validateAssetUri before their scope is derived, the same path
         // used by the asset update methods.
         validateAssetPrivilegeGranted(assetUri);
      }
      _vpxManagementEditor.unregisterAssets(assetUris);
   }

   // =====================================================
   // Private methods
   // =====================================================

   private void validateLicensePrivilegeGranted(URI licenseUri) {
      // Validating first means a malformed license URI throws before it is turned into a scope.
      UriUtil.validateLicenseUri(licenseUri);
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licenseUri);
      validateLicensingPrivilegeGranted(scope);
   }

   private void validateAssetPrivilegeGranted(URI assetUri) {
      UriUtil.validateAssetUri(assetUri);
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(assetUri);
      validateLicensingPrivilegeGranted(scope);
   }

   private void validateLicensingPrivilegeGranted(LicenseUiScope uiScope) {
      // Converts a spec's UI scope into a LicenseScope so that addLicenses and previewLicenses
      // share the one check below.
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(uiScope);
      validateLicensingPrivilegeGranted(scope);
   }

   private void validateLicensingPrivilegeGranted(LicenseScope scope) {
      // A null scope fails here with Validate's NullPointerException, before the authorization
      // manager is asked.
      Validate.notNull(scope);

      boolean licensingPrivilegeGranted = isLicensingPrivilegeGranted(scope);

      if (!licensingPrivilegeGranted) {
         // NOT_AUTHORIZED as the reason type separates a missing privilege from other management
         // errors.
         throw new ManagementException(ManagementUtil.getLocalizedString("error.lsPrivilegeNotGranted"), ManagementException.ReasonType.NOT_AUTHORIZED);
      }
   }

   private boolean isLicensingPrivilegeGranted(LicenseScope scope) {
      // Any exception is logged at warn and read as a denial, so write and license-read paths then
      // throw NOT_AUTHORIZED while asset reads mask keys.
      try {
         return _authorizationManager.isLicensingAdminPrivilegeGranted(scope);
      } catch (Exception e) {
         // Log the error, assume no permission was granted
         _logger.warn("Unable to retrieve licensing privileges information. Assuming access is not granted.", e);
         return false;
      }
   }

   private void maskAssetsSerialKeys(Asset[] assets) {
      // Null or empty result arrays are left alone.
      if (ArrayUtils.isEmpty(assets)) {
         return;
      }

      for (Asset asset : assets) {
         // Null elements are skipped; for the rest, both the assigned license and the evaluation
         // license are masked.
         if (asset != null) {
            maskLicenseSerialKeys(asset.getLicense());
            maskLicenseSerialKeys(asset.getEvaluationLicense());
         }
      }
   }

   private void maskLicenseSerialKeys(License license) {
      // Licenses whose serial keys are null or empty are left as they are.
      if (license == null || ArrayUtils.isEmpty(license.getSerialKeys())) {
         return;
      }

      String[] licenseSerialKeys = license.getSerialKeys();
      // Keys are masked into a new array of the same length and set back on the License, changing
      // the object the caller receives.
      String[] obfuscatedSerialKeys = new String[licenseSerialKeys.length];

      for (int i = 0; i < licenseSerialKeys.length; i++) {
         obfuscatedSerialKeys[i] = maskSerialKey(licenseSerialKeys[i]);
      }

      license.setSerialKeys(obfuscatedSerialKeys);
   }

   /**
    * @return Return the obfuscated serial key if it is in the expected format
    * (eg. {@code ABCDE-RSTUV-01234-FGHIJ-6789X}). If the serial key is not
    * in the expected format then {@code serialKey} is returned.
    */
   private String maskSerialKey(String serialKey) {
      // A null key stays null, so null entries survive masking in place.
      if (serialKey == null) {
         return null;
      }

      String result;
      // Only length is tested, so any key longer than 22 characters is masked whatever its layout.
      // For ABCDE-RSTUV-01234-FGHIJ-6789X, 29 characters, the prefix substring(0, 6) is ABCDE- and
      // the suffix substring(23) is -6789X, giving ABCDE-XXXXX-XXXXX-XXXXX-6789X. A 23-character
      // key gets an empty suffix. A key of 22 or fewer characters falls to the else branch and is
      // returned unchanged.
      if (serialKey.length() > SERIAL_KEY_MASK_END_INDEX) {
         String prefix = serialKey.substring(0, SERIAL_KEY_MASK_START_INDEX);
         String suffix = serialKey.substring(SERIAL_KEY_MASK_END_INDEX + 1);
         result = prefix + SERIAL_KEY_MASK_PATTERN + suffix;
      } else {
         // Unknown serial key format. Just return the supplied value.
         result = serialKey;
      }

      return result;
   }
}
