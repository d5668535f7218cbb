/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import java.net.URI;

public class SerialKeyLicenseUpdateSpecImpl extends com.vmware.vim.binding.cis.license.management.LicenseUpdateSpec {

   private String[] _serialKeys;

   public SerialKeyLicenseUpdateSpecImpl() {
   }

   public SerialKeyLicenseUpdateSpecImpl(URI licenseId, String name, String[] serialKeys) {
      setLicenseId(licenseId);
      setName(name);
      setSerialKeys(serialKeys);
   }

   public String[] getSerialKeys() {
      return _serialKeys;
   }

   public void setSerialKeys(String[] serialKeys) {
      _serialKeys = serialKeys;
   }
}
