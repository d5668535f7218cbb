/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vcservice;

import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;

import java.util.Map;

/**
 * The session's connection to one VC: its id, its SSO domain and its managed objects.
 */
public class VcService {

   private final String _serviceGuid;
   private final SsoDomain _ssoDomain;
   private final ServiceInstanceContent _serviceInstanceContent;
   private final Map<ManagedObjectReference, ManagedObject> _managedObjects;

   private final VcServiceConnectionInfo _connectionInfo;
   private final String _serviceUrl;
   private final String _serviceVersion;
   private final String _thumbprint;

   public VcService(String serviceGuid, SsoDomain ssoDomain, ServiceInstanceContent serviceInstanceContent,
         Map<ManagedObjectReference, ManagedObject> managedObjects, VcServiceConnectionInfo connectionInfo,
         String serviceUrl, String serviceVersion, String thumbprint) {
      _serviceUrl = serviceUrl;
      _serviceVersion = serviceVersion;
      _thumbprint = thumbprint;
      _connectionInfo = connectionInfo;
      _serviceGuid = serviceGuid;
      _ssoDomain = ssoDomain;
      _serviceInstanceContent = serviceInstanceContent;
      _managedObjects = managedObjects;
   }

   public VcServiceConnectionInfo getConnectionInfo() {
      return _connectionInfo;
   }

   public String getServiceUrl() {
      return _serviceUrl;
   }

   public String getServiceVersion() {
      return _serviceVersion;
   }

   /**
    * @return the thumbprint of the VC's certificate
    */
   public String getThumbprint() {
      return _thumbprint;
   }

   public String getServiceGuid() {
      return _serviceGuid;
   }

   public SsoDomain getSsoDomain() {
      return _ssoDomain;
   }

   public ServiceInstanceContent getServiceInstanceContent() {
      return _serviceInstanceContent;
   }

   /**
    * @throws ManagedObjectNotFound if the VC has no such object
    */
   public ManagedObject getManagedObject(ManagedObjectReference ref) {
      ManagedObject managedObject = _managedObjects.get(ref);
      if (managedObject == null) {
         throw new ManagedObjectNotFound(ref);
      }
      return managedObject;
   }
}
