/*
 * Keeps one session's license service connections keyed by the vCenter service GUID. Every method
 * is synchronized on the instance.
 */
package com.vmware.license.client.ls.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.ls.LicenseSessionData;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds license service related session data
 */
@SuppressWarnings("WeakerAccess")
public class LicenseSessionDataImpl implements LicenseSessionData {

  private Map<String, LicenseService> _idToLicenseService =
      new HashMap<String, LicenseService>();

  @Override
  public synchronized LicenseService getLicenseService(VcService vcService) {
    // A GUID with no stored service returns null. Storing again under the same GUID replaces the
    // earlier service.
    String guid = vcService.getServiceGuid();
    return _idToLicenseService.get(guid);
  }

  @Override
  public synchronized void storeLicenseService(VcService vcService,
                                               LicenseService licenseService) {
    _idToLicenseService.put(vcService.getServiceGuid(), licenseService);
  }

  @Override
  public synchronized Collection<LicenseService> getAllLicenseServices() {
    // HashMap.values() is a live view, not a copy, so later stores or a clear show through, and
    // iterating it happens outside this lock.
    return _idToLicenseService.values();
  }

  @Override
  public synchronized void clear() {
    _idToLicenseService.clear();
  }
}
