/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

public class SerialKeyLicenseInfo extends LicenseInfo {

   private String[] _serialKeys;

   public String[] getSerialKeys() {
      return _serialKeys;
   }

   public void setSerialKeys(String[] serialKeys) {
      _serialKeys = serialKeys;
   }
}
