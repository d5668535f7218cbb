/*
 * Carries out add, update, remove and validation mutations on License objects by delegating to the
 * shared ManagementEditor and wrapping the outcomes with MutationUtil. Each public operation
 * catches any Exception, logs it through logError and returns error results built from it instead
 * of throwing. validateMultiSpec previews a batch of licenses to be added. It loads the existing
 * licenses in the scope to name the new ones and to validate against them, then previews,
 * validates and formats. Finally it wraps each license in an assign-preview or a plain preview
 * result, chosen by the runtime type of the specs array.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ManagementObjectsFormatter;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.results.AssignLicensePreviewResult;
import com.vmware.license.client.cis.management.ds.results.LicensePreviewResult;
import com.vmware.license.client.cis.management.ds.specs.AddLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.AssignLicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseCreateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensePreviewSpec;
import com.vmware.license.client.cis.management.ds.specs.LicenseUpdateSpec;
import com.vmware.license.client.cis.management.ds.specs.LicensesRemoveSpec;
import com.vmware.license.client.cis.management.util.AssetUtil;
import com.vmware.license.client.cis.management.util.LicenseUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;
import com.vmware.license.client.cis.util.MutationUtil;
import com.vmware.vise.core.model.mutation.OperationResult;
import com.vmware.vise.core.model.mutation.ValidationResult;
import com.vmware.vise.data.mutation.MutationProvider;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class lets the mutation service to handle requests to add, apply, and remove
 * operations that are invoked on objects of type License.
 */
public class LicenseMutationProvider implements MutationProvider {

   private final Log _logger = LogFactory.getLog(LicenseMutationProvider.class);

   private final ManagementEditor _managementEditor;
   private final ManagementObjectsFormatter _managementObjectsFormatter;

   public LicenseMutationProvider(ManagementEditor managementEditor,
         ManagementObjectsFormatter managementObjectsFormatter) {
      _managementEditor = managementEditor;
      _managementObjectsFormatter = managementObjectsFormatter;
   }

   /**
    * Adds all specs in one editor call and reports the URIs it returns; on failure the whole batch
    * gets results built from the exception.
    */
   public OperationResult[] addMulti(LicenseCreateSpec[] createSpecs) {
      try {
         URI[] licenseUris = _managementEditor.addLicenses(createSpecs);
         return MutationUtil.createOperationResults(licenseUris);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createOperationResults(e);
      }
   }

   /**
    * Wraps the single spec in an array for the editor's batch update; the result reports the given
    * licenseUri, which the editor call itself does not receive.
    */
   public OperationResult apply(URI licenseUri, LicenseUpdateSpec updateSpec) {
      try {
         _managementEditor.updateLicenses(new LicenseUpdateSpec[] { updateSpec });
         return MutationUtil.createOperationResult(licenseUri);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createOperationResult(e);
      }
   }

   public OperationResult[] removeOnMultiEntity(URI[] licenseUris, LicensesRemoveSpec removeSpec) {
      try {
         _managementEditor.removeLicenses(licenseUris);
         return MutationUtil.createOperationResults(licenseUris);
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createOperationResults(e);
      }
   }

   public ValidationResult[] validateMultiSpec(AddLicensePreviewSpec[] specs) {
      try {
         // Use the first spec to run the batch operation.
         LicenseUiScope licenseUiScope = specs[0].scope;
         boolean areAllVcsOnSubscription = specs[0].areAllVcsOnSubscription;

         LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiScope(licenseUiScope);
         // Get all licenses for this scope since we use it to name the new licenses
         // and for validation.
         License[] allLicenses = _managementEditor.getLicenses(scope, null);
         // Names depend only on how many licenses are being added and how many already exist in
         // the scope; for example, 2 specs with 5 existing licenses calls getNewLicensesNames(2,
         // 5).
         String[] newLicensesNames = LicenseUtil.getNewLicensesNames(specs.length, allLicenses.length);
         LicensePreviewSpec[] licensePreviewSpecs =
               LicenseUtil.buildLicensePreviewSpecs(specs, newLicensesNames);

         // Get the serial key licenses. We use them for validation.
         License[] allSerialKeyLicenses = LicenseUtil.getSerialKeyLicenses(allLicenses);

         // The editor turns the preview specs into License objects; the checks below run on these,
         // and a failure in any step ends in the catch block.
         License[] skLicenses = _managementEditor.previewLicenses(licensePreviewSpecs);

         // The subscription check runs only when the first spec sets areAllVcsOnSubscription.
         if (areAllVcsOnSubscription) {
            LicenseUtil.validateSkLicensesOnSubscription(skLicenses);
         }
         LicenseUtil.validateSkLicenses(skLicenses, allSerialKeyLicenses);

         // Formatting happens only after both validations pass, and it works on the same objects
         // that go into the results.
         _managementObjectsFormatter.formatLicenses(skLicenses);

         ValidationResult[] validationResults;
         // Tests the runtime component type of the array, so an AddLicensePreviewSpec[] that holds
         // AssignLicensePreviewSpec elements still takes the plain preview branch.
         if (specs instanceof AssignLicensePreviewSpec[]) {
            AssignLicensePreviewSpec[] assignSpecs = (AssignLicensePreviewSpec[])specs;
            // Use the first spec to run the batch operation.
            validationResults =
                  createAssignLicensePreviewResults(skLicenses,
                                                    assignSpecs[0].assets,
                                                    assignSpecs[0].areAssetsDlfVersionsSupported);
         } else {
            validationResults = createLicensePreviewResults(skLicenses);
         }
         return validationResults;
      } catch (Exception e) {
         logError(e);
         return MutationUtil.createValidationResults(e);
      }
   }

   /**
    * Guarded by isErrorEnabled; the message is the same for every operation, and the exception
    * carries the detail.
    */
   private void logError(Throwable t) {
      if (_logger.isErrorEnabled()) {
         _logger.error("Unable to execute license mutation operation: ", t);
      }
   }

   /**
    * Builds one result per previewed license, checking each against the same asset list taken from
    * the first assign spec.
    */
   private ValidationResult[] createAssignLicensePreviewResults(License[] licenses,
         Asset[] assets,
         boolean areAssetsDlfVersionsSupported) {
      ValidationResult[] results = new ValidationResult[licenses.length];
      for (int i = 0; i < results.length; i++) {
         AssignLicensePreviewResult result = new AssignLicensePreviewResult();
         result.license = licenses[i];
         result.isApplicableForAllAssets =
               AssetUtil.isLicenseApplicableForAssets(licenses[i],
                                                      assets,
                                                      areAssetsDlfVersionsSupported);
         results[i] = MutationUtil.createValidationResult(result);
      }

      return results;
   }

   private ValidationResult[] createLicensePreviewResults(License[] licenses) {
      ValidationResult[] results = new ValidationResult[licenses.length];
      for (int i = 0; i < results.length; i++) {
         LicensePreviewResult result = new LicensePreviewResult();
         result.license = licenses[i];
         results[i] = MutationUtil.createValidationResult(result);
      }

      return results;
   }

}
