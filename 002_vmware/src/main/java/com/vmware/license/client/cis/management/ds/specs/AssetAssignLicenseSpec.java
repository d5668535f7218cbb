/*
 * Single-field spec naming one license by URI, with no logic.
 */
package com.vmware.license.client.cis.management.ds.specs;

import java.net.URI;

public class AssetAssignLicenseSpec {
   public URI licenseRef;
}
