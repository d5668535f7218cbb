/*
 * Adds no fields; the distinct type alone separates previews from creations.
 */
package com.vmware.license.client.cis.management.ds.specs;

public class LicensePreviewSpec extends BaseLicenseSpec {
}
