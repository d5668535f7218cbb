/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

import com.vmware.vim.binding.cis.license.Asset;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.ProductUtilization;
import com.vmware.vim.binding.vmodl.ManagedObject;

import java.net.URI;

/**
 * The licence service's management of licences and assets. Its methods throw the service's
 * faults (MethodFault subclasses).
 */
public interface SystemManagementService extends ManagedObject {

   License[] addLicenses(LicenseAddSpec[] specs);

   LicenseInfo[] previewLicenses(LicenseAddSpec[] specs);

   void updateLicenses(LicenseUpdateSpec[] specs);

   void removeLicenses(URI[] licenseIds);

   void updateAssetsLicense(AssetUpdateLicenseSpec[] specs);

   void unregisterAssets(URI[] assetIds);

   /**
    * @param spec what to search for; null for every asset
    */
   Asset[] searchAssets(AssetSearchSpec spec);

   /**
    * @param spec what to search for; null for every licence
    */
   LicenseUtilization[] searchLicenseUtilizations(LicenseSearchSpec spec);

   /**
    * @param spec what to search for; null for every product
    */
   ProductUtilization[] searchProductUtilizations(ProductSearchSpec spec);

   /**
    * Compares a My VMware licence inventory report (gzipped CSV) with the service's licences.
    *
    * @throws com.vmware.vim.binding.cis.license.fault.MyVMwareSyncPreviewFault if the report cannot
    *    be read
    */
   MyVMwareSyncPreviewResult previewMyVMwareSync(MyVMwareLicenseReport report);

   /**
    * Adds, updates and removes the licences of a sync, and records it.
    *
    * @throws com.vmware.vim.binding.cis.license.fault.MyVMwareSyncFault if it cannot
    */
   void performMyVMwareSync(MyVMwareSyncSpec spec);

   /**
    * @return the record of the last sync, or null before any
    */
   MyVMwareSyncInfo queryLastMyVMwareSyncInfo();
}
