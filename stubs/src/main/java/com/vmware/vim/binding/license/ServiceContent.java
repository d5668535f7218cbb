/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.license;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * The managed objects of the older licence service.
 */
public class ServiceContent {

   private ManagedObjectReference _sessionManager;
   private ManagedObjectReference _licenseUsageManager;
   private ManagedObjectReference _licenseThresholdManager;
   private ManagedObjectReference _licenseAssetPropertyManager;

   public ManagedObjectReference getSessionManager() {
      return _sessionManager;
   }

   public void setSessionManager(ManagedObjectReference sessionManager) {
      _sessionManager = sessionManager;
   }

   public ManagedObjectReference getLicenseUsageManager() {
      return _licenseUsageManager;
   }

   public void setLicenseUsageManager(ManagedObjectReference licenseUsageManager) {
      _licenseUsageManager = licenseUsageManager;
   }

   public ManagedObjectReference getLicenseThresholdManager() {
      return _licenseThresholdManager;
   }

   public void setLicenseThresholdManager(ManagedObjectReference licenseThresholdManager) {
      _licenseThresholdManager = licenseThresholdManager;
   }

   public ManagedObjectReference getLicenseAssetPropertyManager() {
      return _licenseAssetPropertyManager;
   }

   public void setLicenseAssetPropertyManager(ManagedObjectReference licenseAssetPropertyManager) {
      _licenseAssetPropertyManager = licenseAssetPropertyManager;
   }
}
