package com.vmware.license.client.cis.management;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.ds.Asset;

/**
 * Entry point for cis license management functionality.
 */
public interface VpxManagementEditor extends ManagementEditor {
   
   /**
    * Retrieve assets with managed object references.
    * 
    * @param vsphereObjects
    *           Array of vsphere object asset specs
    * @param licenseScope
    *           the scope to search assets for
    * @return Array of matched assets
    */
   public Asset[] getAssetsByVsphereObjectRefs(
         VsphereObjectAssetSpec<?>[] vsphereObjects, LicenseScope licenseScope);
}
