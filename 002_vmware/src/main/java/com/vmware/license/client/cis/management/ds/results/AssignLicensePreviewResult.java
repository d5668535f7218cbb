/*
 * Extends the preview result by one flag and holds data only.
 */
package com.vmware.license.client.cis.management.ds.results;

public class AssignLicensePreviewResult extends LicensePreviewResult {
   public boolean isApplicableForAllAssets;
}
