/*
 * Chooses the license service VMODL version class to use for a given license scope.
 */
package com.vmware.license.client.cis.ls;

public interface LsVmodlVersionSelector {
   Class<?> getLicenseServiceVmodlVersion(LicenseScope licenseScope);
}
