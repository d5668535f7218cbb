/*
 * Data-only preview result holding one public License, null until set.
 */
package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.License;

public class LicensePreviewResult {
   public License license;
}
