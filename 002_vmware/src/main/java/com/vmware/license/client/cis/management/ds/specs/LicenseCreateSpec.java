/*
 * Adds no fields; its inherited scope selects the privilege the editor wrapper checks.
 */
package com.vmware.license.client.cis.management.ds.specs;

public class LicenseCreateSpec extends BaseLicenseSpec {
}
