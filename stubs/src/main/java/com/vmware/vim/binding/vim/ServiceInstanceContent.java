/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * Holds only three manager references, unlike vSphere's ServiceInstanceContent, which also carries
 * rootFolder, propertyCollector and more.
 */
public class ServiceInstanceContent {

   public ManagedObjectReference licenseManager;
   private ManagedObjectReference _sessionManager;
   private ManagedObjectReference _extensionManager;

   public ManagedObjectReference getLicenseManager() {
      return licenseManager;
   }

   public void setLicenseManager(ManagedObjectReference licenseManager) {
      this.licenseManager = licenseManager;
   }

   public ManagedObjectReference getSessionManager() {
      return _sessionManager;
   }

   public void setSessionManager(ManagedObjectReference sessionManager) {
      _sessionManager = sessionManager;
   }

   public ManagedObjectReference getExtensionManager() {
      return _extensionManager;
   }

   public void setExtensionManager(ManagedObjectReference extensionManager) {
      _extensionManager = extensionManager;
   }
}
