package com.vmware.license.client.report.dump;

import com.vmware.vim.binding.license.LicenseAssetPropertyManager.AssetPropertyEntry;
import com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot;

/**
 * Bean that contains information about one asset and one license usage for the asset 
 */
public class DumpEntry {
   
   private LicenseAssignmentSnapshot _licenseAssignmentSnapshot;
   /**
    * Null when no ABT property covers the usage timestamp, or when the service has no asset
    * property manager.
    */
   private AssetPropertyEntry _assetPropertyEntry;
   
   /**
    * Constructor.
    * 
    * @param licenseAssignmentSnapshot [required] {@link LicenseAssignmentSnapshot}.
    * @param assetPropertyEntry [optional]
    *                           {@link com.vmware.vim.binding.license.LicenseAssetPropertyManager.AssetPropertyEntry}.
    */
   public DumpEntry(LicenseAssignmentSnapshot licenseAssignmentSnapshot,
                    AssetPropertyEntry assetPropertyEntry) {
      // Both references are kept as given and are not copied.
      _licenseAssignmentSnapshot = licenseAssignmentSnapshot;
      _assetPropertyEntry = assetPropertyEntry;
   }

   /**
    * Gets the license assignment snapshot of the asset for particular usage period.
    * 
    * @return {@link LicenseAssignmentSnapshot}.
    */
   public LicenseAssignmentSnapshot getLicenseAssignmentSnapshot() {
      return _licenseAssignmentSnapshot;
   }

   /**
    * Gets the property of particular type for the asset.
    * 
    * @return {@link AssetPropertyEntry}.
    */
   public AssetPropertyEntry getAssetPropertyEntry() {
      return _assetPropertyEntry;
   }
}
