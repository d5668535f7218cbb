/*
 * Carries the outcome of checking a license assignment for a group of assets as public fields with
 * no logic. Whoever builds it sets each field directly, and readers see exactly what was set.
 * References, arrays, maps and sets left unset stay null, the count stays 0 and the flags stay
 * false.
 */
package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.AssignLicenseAggregatedUsages;
import com.vmware.license.client.cis.management.ds.AssignLicenseUnsupportedFeatures;
import com.vmware.license.client.cis.management.ds.LicenseAssignInfo;
import com.vmware.vise.core.model.annotation.optional;

import java.net.URI;
import java.util.Map;
import java.util.Set;

public class AssetAssignLicenseValidationResult {
   public Asset[]                          assets;

   public LicenseAssignInfo[]              licensesAssignInfos;
   public AssignLicenseAggregatedUsages    aggregatedUsages;
   public AssignLicenseUnsupportedFeatures unsupportedFeatures;

   /**
    * The license state and the license reference that the assets share are kept side by side.
    */
   public AssetLicenseState                assetsCommonLicenseState;
   public URI                              assetsCommonLicenseRef;
   public Map<URI, String>                 assetRefToName;

   public int                              embeddedOemLicensedAssetsCount;
   public boolean                          isEvaluationExpirationTimeMixed;
   public boolean                          isAssetDlfVersionSupported;

   public Set<URI>                         newLicensesRefs;
   public boolean                          areAllLicensesUnassignable;

   /**
    * Unlike every other field here, this one carries the optional annotation from the vise model
    * package.
    */
   @optional()
   public URI licenseFromAnotherVcRef;

}
