/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

public class SerialKeyLicenseAddSpecImpl extends com.vmware.vim.binding.cis.license.management.LicenseAddSpec {

   private String[] _serialKeys;

   public SerialKeyLicenseAddSpecImpl() {
   }

   public SerialKeyLicenseAddSpecImpl(String name, String[] serialKeys) {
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
