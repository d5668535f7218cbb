/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

public class ServiceInstanceContent {

   private ManagedObjectReference _licenseManager;

   public ManagedObjectReference getLicenseManager() {
      return _licenseManager;
   }

   public void setLicenseManager(ManagedObjectReference licenseManager) {
      _licenseManager = licenseManager;
   }
}
