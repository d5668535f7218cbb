/*
 * Wraps one VMOMI client connection to a license service. The constructor keeps the client, the
 * VMOMI service, the service content and the service GUID. The manager getters turn the managed
 * object references in the service content into client stubs through getManagedObject, and cache
 * each stub in a field so later calls reuse it. getManagedObject resolves the reference's type
 * name to a stub class through the shared VMODL type map. shutdownConnection clears the cached
 * stubs before it shuts down the client.
 */
package com.vmware.license.client.ls.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager;
import com.vmware.vim.binding.license.LicenseThresholdManager;
import com.vmware.vim.binding.license.LicenseUsageManager;
import com.vmware.vim.binding.license.ServiceContent;
import com.vmware.vim.binding.license.SessionManager;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.core.types.VmodlType;
import com.vmware.vim.vmomi.core.types.VmodlTypeMap;
import com.vmware.vim.vmomi.core.types.VmomiService;

/**
 * Represents a logical connection to the license service.
 */
public class LicenseServiceImpl implements LicenseService {

  private Client _vmomiClient;
  private VmomiService _vmomiService;
  private VmodlTypeMap _typeMap;

  private ServiceContent _serviceContent;
  private String _serviceGuid;

  private SessionManager _sessionManager;
  private LicenseUsageManager _licenseUsageManager;
  private LicenseThresholdManager _licenseThresholdManager;
  private LicenseAssetPropertyManager _licenseAssetPropertyManager;

  public LicenseServiceImpl(
      Client vmomiClient,
      VmomiService vmomiService,
      ServiceContent content,
      String serviceGuid) {
    _vmomiClient = vmomiClient;
    _vmomiService = vmomiService;
    _serviceContent = content;
    _serviceGuid = serviceGuid;

    // The factory's type map is what getManagedObject uses to turn a reference's type name into a
    // stub class.
    _typeMap = VmodlTypeMap.Factory.getTypeMap();
  }

  @Override
  public ServiceContent getServiceContent() {
    return _serviceContent;
  }

  @Override
  public synchronized SessionManager getSessionManager() {
    // The null check runs inside a synchronized method, so concurrent first callers create only
    // one stub and later callers get the cached one.
    if (_sessionManager == null) {
      _sessionManager = getManagedObject(_serviceContent.getSessionManager());
    }

    return _sessionManager;
  }

  @Override
  public synchronized LicenseUsageManager getLicenseUsageManager() {
    if (_licenseUsageManager == null) {
      _licenseUsageManager = getManagedObject(_serviceContent.getLicenseUsageManager());
    }

    return _licenseUsageManager;
  }

  @Override
  public synchronized LicenseThresholdManager getLicenseThresholdManager() {
    if (_licenseThresholdManager == null) {
      _licenseThresholdManager = getManagedObject(_serviceContent.getLicenseThresholdManager());
    }

    return _licenseThresholdManager;
  }

  @Override
  public LicenseAssetPropertyManager getLicenseAssetPropertyManager() {
    if (_licenseAssetPropertyManager == null) {
      ManagedObjectReference moRef = _serviceContent.getLicenseAssetPropertyManager();
      // The service content may hold no asset property manager reference. In that case the field
      // stays null, the getter returns null, and the lookup runs again on each call.
      if (moRef != null) {
        _licenseAssetPropertyManager = getManagedObject(moRef);
      }
    }

    return _licenseAssetPropertyManager;
  }

  @Override
  public <T extends ManagedObject> T getManagedObject(ManagedObjectReference moRef) {

    // The reference's type name plus the VMOMI service select the VmodlType, whose type class is
    // the interface the stub implements.
    VmodlType vmodlType = _typeMap.getVmodlType(moRef.getType(), _vmomiService);
    Class<T> typeClass = vmodlType.getTypeClass();
    // The cast is unchecked: if the caller's T does not match the reference's type, the
    // ClassCastException surfaces at the call site.
    return (T) _vmomiClient.createStub(typeClass, moRef);
  }

  @Override
  public String getServiceGuid() {
    return _serviceGuid;
  }

  @Override
  public void shutdownConnection() {
    // Clearing the cached stubs first means a later getter call builds a new stub rather than
    // returning one tied to the shut-down client.
    _sessionManager = null;
    _licenseUsageManager = null;
    _licenseThresholdManager = null;
    _licenseAssetPropertyManager = null;

    _vmomiClient.shutdown();
  }
}
