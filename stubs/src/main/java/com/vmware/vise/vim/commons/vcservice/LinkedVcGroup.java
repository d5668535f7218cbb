/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vcservice;

import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The VCs of one SSO domain, linked to each other.
 */
public class LinkedVcGroup {

   private final Collection<VcService> _vcServices;

   public LinkedVcGroup(Collection<VcService> vcServices) {
      _vcServices = vcServices;
   }

   public Collection<VcService> getVcServices() {
      return _vcServices;
   }

   /**
    * @return the vim API endpoint of each VC of the group
    */
   public List<ServiceEndpointEx> getServiceEndPoints() {
      List<ServiceEndpointEx> endpoints = new ArrayList<ServiceEndpointEx>();
      for (VcService vcService : _vcServices) {
         ServiceEndpointEx endpoint = new ServiceEndpointEx();
         endpoint.protocol = ServiceDirectory.ServiceProtocol.vimApi.name();
         endpoint.instanceUuid = vcService.getServiceGuid();
         endpoint.setUrl(vcService.getServiceUrl());
         endpoints.add(endpoint);
      }
      return endpoints;
   }

   /**
    * @return the VC of that instance id, or null when the group has none
    */
   public VcService getVcService(String instanceUuid) {
      for (VcService vcService : _vcServices) {
         if (vcService.getServiceGuid().equals(instanceUuid)) {
            return vcService;
         }
      }
      return null;
   }

   /**
    * @throws ManagedObjectNotFound if no VC of the group has that object
    */
   @SuppressWarnings("unchecked")
   public <T extends ManagedObject> T getManagedObject(ManagedObjectReference ref) {
      VcService vcService = getVcService(ref.getServerGuid());
      if (vcService == null) {
         throw new ManagedObjectNotFound(ref);
      }
      return (T) vcService.getManagedObject(ref);
   }
}
