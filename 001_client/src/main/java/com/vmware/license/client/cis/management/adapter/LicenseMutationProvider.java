/*
 * Carries out license add, subscription add, update and remove mutations and the add-license
 * previews through a ManagementEditor, and turns each outcome into OperationResult or
 * ValidationResult objects via MutationUtil. Every public method catches any Throwable, logs it
 * and returns it as a result instead of letting it propagate. The multi-license preview builds
 * named preview specs and asks the editor for preview licenses. It rejects serial keys that
 * already exist or are expired with one localized ManagementException, formats the remaining
 * licenses and wraps them, adding per-license asset applicability when the specs are assignment
 * previews.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.results.AddSubscriptionLicensePreviewResult;
import com.vmware.license.client.cis.management.ds.results.AssignLicensePreviewResult;
import com.vmware.license.client.cis.management.ds.results.LicensePreviewResult;
import com.vmware.license.client.cis.management.ds.specs.AddLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AddSubscriptionLicenseSpec;
import com.vmware.license.client.cis.management.ds.specs.AssignLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensesRemoveSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.util.ErrorMessageBuilder;
import com.vmware.license.client.cis.util.Formatter;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vise.core.model.OperationResult;
import com.vmware.vise.core.model.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements the {@link MutationProvider} interface to provide custom methods
 * for licenses add, remove, and edits.
 */
public class LicenseMutationProvider implements MutationProvider {
   /**
    * Renders one serial key through the previewLicenseError.licenseFormat localized pattern for
    * the error groups built in validateSkLicenses.
    */
   private static class SerialKeyFormatter implements Formatter<String> {
      @Override
      public String format(String serialKey) {
         return ManagementUtil.getLocalizedString("previewLicenseError.licenseFormat", serialKey);
      }
   }

   private final Log _logger = LogFactory.getLog(LicenseMutationProvider.class);
   private final ManagementEditor _managementEditor;
   private final ManagementObjectsFormatter _managementObjectsFormatter;

   public LicenseMutationProvider(ManagementEditor managementEditor,
         ManagementObjectsFormatter managementObjectsFormatter) {
      _managementEditor = managementEditor;
      _managementObjectsFormatter = managementObjectsFormatter;
   }

   public OperationResult[] addMulti(LicenseCreateSpec[] specs) {
      OperationResult[] results = null;

      try {
         // Success results come from the URIs the editor returns; on failure the single throwable
         // is turned into results instead.
         URI[] uris = _managementEditor.addLicenses(specs);
         results = MutationUtil.createOperationResults(uris);
      } catch (Throwable t) {
         logError(t);

         results = MutationUtil.createOperationResults(t);
      }
      return results;
   }

   public OperationResult add(AddSubscriptionLicenseSpec subLicSpec) {
      OperationResult result = null;

      try {
         URI uri = _managementEditor.addSubscriptionLicense(subLicSpec);
         result = MutationUtil.createOperationResult(uri);
      } catch (Throwable e) {
         logError(e);

         result = MutationUtil.createOperationResult(e);
      }

      return result;
   }

   /**
    * The given URI is not handed to the editor: the edit spec alone is wrapped in a one-element
    * array for the update, and the URI only labels the success result.
    */
   public OperationResult apply(URI uri, LicenseUpdateSpec editSpec) {
      OperationResult result = null;

      try {
         _managementEditor.updateLicenses(new LicenseUpdateSpec[] {
               editSpec
         });
         result = MutationUtil.createOperationResult(uri);
      } catch (Throwable t) {
         logError(t);

         result = MutationUtil.createOperationResult(t);
      }
      return result;
   }

   /**
    * Remove multiple licenses.
    * @param uris  license uris to be removed
    * @param spec  empty remove spec
    * @return status of removed objects.
    */
   public OperationResult[] removeOnMultiEntity(
      URI[] uris,
      LicensesRemoveSpec spec) {

      OperationResult[] results = null;

      try {
         // Results are created from the requested URIs after the editor call returns, not from
         // anything the editor reports back.
         _managementEditor.removeLicenses(uris);

         results = MutationUtil.createOperationResults(uris);
     } catch (Throwable t) {
         logError(t);

         results = MutationUtil.createOperationResults(t);
     }

      return results;
   }

   /**
    * The first spec's scope is used for every spec, so an empty array makes specs[0] throw, and
    * that exception ends up in the catch like any other failure.
    */
   public ValidationResult[] validateMultiSpec(AddLicensePreviewSpec[] specs) {
      ValidationResult[] results = null;

      try {
         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(specs[0].scope);
         License[] existingLicenses = _managementEditor.getLicenses(scope, null /* searchProperties */);

         // The existing license count feeds name generation; getNewLicensesNames must return at
         // least specs.length names because buildLicensePreviewSpecs reads one name per spec.
         LicensePreviewSpec[] licensePreviewSpecs =
            buildLicensePreviewSpecs(specs, LicenseUtil.getNewLicensesNames(specs.length, existingLicenses.length));

         License[] existingSkLicenses = LicenseUtil.getSerialKeyLicenses(existingLicenses);
         License[] previewLicenses = _managementEditor.previewLicenses(licensePreviewSpecs);

         // Validation runs before formatting, so a ManagementException for duplicate or expired
         // keys skips formatting and is converted to validation results by the catch below.
         validateSkLicenses(previewLicenses, existingSkLicenses);

         _managementObjectsFormatter.formatLicenses(previewLicenses);

         // create validation results
         if (specs instanceof AssignLicensePreviewSpec[]) {
            // The runtime array type, not its elements, decides this branch; the assets and the
            // areAssetsDlfVersionsSupported flag are read from the first spec only and applied to
            // every preview license.
            AssignLicensePreviewSpec[] assignLicensePreviewSpecs = (AssignLicensePreviewSpec[])specs;
            results = createAssignLicensePreviewResults(previewLicenses,
                  assignLicensePreviewSpecs[0].assets, assignLicensePreviewSpecs[0].areAssetsDlfVersionsSupported);
         } else {
            results = createLicensePreviewResults(previewLicenses);
         }
      } catch (Throwable t) {
         logError(t);

         results = MutationUtil.createValidationResults(t);
      }

      return results;
   }

   public ValidationResult validate(AddSubscriptionLicensePreviewSpec spec) {
      ValidationResult result = null;
      try {
         // Subscription infos in the preview are formatted in place before the preview is wrapped
         // as the result value.
         AddSubscriptionLicensePreviewResult previewResult = _managementEditor.previewSubscriptionLicense(spec);

         // format localized end-user visible fields
         _managementObjectsFormatter.formatSubscriptionInfos(previewResult.subscriptions);

         result = MutationUtil.createValidationResult(previewResult);
      } catch (Throwable e) {
         logError(e);
         result = MutationUtil.createValidationResult(e);
      }
      return result;
   }

   private void logError(Throwable e) {
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute license mutation operation: ", e);
      }
   }

   /**
    * Builds one preview spec per input spec, pairing spec i with names[i] and copying its scope
    * and serial keys.
    */
   private LicensePreviewSpec[] buildLicensePreviewSpecs(AddLicensePreviewSpec[] specs, String[] names) {
      LicensePreviewSpec[] licensePreviewSpecs = new LicensePreviewSpec[specs.length];

      for (int i = 0; i < specs.length; i++) {
         LicensePreviewSpec lpSpec = new LicensePreviewSpec();
         lpSpec.name = names[i];
         lpSpec.scope = specs[i].scope;
         lpSpec.serialKeys = specs[i].serialKeys;
         licensePreviewSpecs[i] = lpSpec;
      }

      return licensePreviewSpecs;
   }

   /**
    * Builds two error groups, keys that already exist first and expired keys second, and throws
    * one ManagementException only when the builder yields a non-null combined message; location
    * holds the preview licenses.
    */
   private void validateSkLicenses(License[] location, License[] existingSkLicenses) {
      ErrorMessageBuilder errorMsgBuilder = new ErrorMessageBuilder();
      SerialKeyFormatter serialKeyFormatter = new SerialKeyFormatter();

      Collection<String> existingSerialKeys = getExistingSerialKeys(location, existingSkLicenses);
      errorMsgBuilder.buildErrorGroup("previewLicenseError.existingGroupFormat", existingSerialKeys,
            serialKeyFormatter);

      Collection<String> expiredSerialKeys = getExpiredSerialKeys(location);
      errorMsgBuilder.buildErrorGroup("previewLicenseError.expiredGroupFormat", expiredSerialKeys,
            serialKeyFormatter);

      String errorMsg = errorMsgBuilder.getErrorMessage("previewLicenseError.format");
      if (errorMsg != null) {
         throw new ManagementException(errorMsg);
      }
   }

   /**
    * Returns the keys of the new licenses that also appear on an existing license; for example,
    * new keys {A, B} against existing licenses holding B and C yield {B}, and the set drops
    * repeats.
    */
   private Collection<String> getExistingSerialKeys(License[] newLicenses, License[] existingLicenses) {
      HashSet<String> existingSerialKeys = new HashSet<String>();
      HashSet<String> newSerialKeys = getSerialKeys(newLicenses);

      for (License existingL : existingLicenses) {
         for (String serialKey : existingL.getSerialKeys()) {
            if (newSerialKeys.contains(serialKey)) {
               existingSerialKeys.add(serialKey);
            }
         }
      }

      return existingSerialKeys;
   }

   /**
    * Flattens all keys of all given licenses into one set so the membership checks in
    * getExistingSerialKeys need no nested scan.
    */
   private HashSet<String> getSerialKeys(License[] licenses) {
      HashSet<String> serialKeys = new HashSet<String>();

      for (License l : licenses) {
         String[] licenseSerialKeys = l.getSerialKeys();
         for (String s : licenseSerialKeys) {
            serialKeys.add(s);
         }
      }

      return serialKeys;
   }

   /**
    * Expiry is judged per license by LicenseUtil, so every key of an expired license is reported
    * together.
    */
   private Collection<String> getExpiredSerialKeys(License[] licenses) {
      HashSet<String> expiredSerialKeys = new HashSet<String>();

      for (License l : licenses) {
         if (LicenseUtil.isExpiredLicense(l)) {
            String[] licenseKeys = l.getSerialKeys();
            for (String key : licenseKeys) {
               expiredSerialKeys.add(key);
            }
         }
      }

      return expiredSerialKeys;
   }

   /**
    * Produces one result per preview license in the same order, each marking whether that license
    * applies to all the given assets as decided by AssetUtil.
    */
   private ValidationResult[] createAssignLicensePreviewResults(License[] licenses, Asset[] assets,
         boolean areAssetsDlfVersionsSupported) {
      ValidationResult[] result = new ValidationResult[licenses.length];
      for (int i = 0; i < result.length; i++) {
         AssignLicensePreviewResult previewResult = new AssignLicensePreviewResult();
         previewResult.license = licenses[i];
         previewResult.isApplicableForAllAssets = AssetUtil.isLicenseApplicableForAssets(licenses[i], assets,
               areAssetsDlfVersionsSupported);
         result[i] = MutationUtil.createValidationResult(previewResult);
      }
      return result;
   }

   /**
    * Counterpart of the assignment variant: one result per preview license, holding only the
    * license.
    */
   private ValidationResult[] createLicensePreviewResults(License[] licenses) {
      ValidationResult[] result = new ValidationResult[licenses.length];
      for (int i = 0; i < result.length; i++) {
         LicensePreviewResult previewResult = new LicensePreviewResult();
         previewResult.license = licenses[i];
         result[i] = MutationUtil.createValidationResult(previewResult);
      }
      return result;
   }
}
