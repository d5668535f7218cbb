/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry); the component manager client
 * library.
 */
package com.vmware.cis.cm.client;

import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.impl.cis.cm.ServiceTypeImpl;

/**
 * The service types of the platform's own services.
 */
public enum CisServiceType {

   LICENSE("com.vmware.cis", "cs.license");

   private final ServiceType _serviceType;

   CisServiceType(String productId, String typeId) {
      _serviceType = new ServiceTypeImpl(productId, typeId);
   }

   public ServiceType getServiceType() {
      return _serviceType;
   }
}
