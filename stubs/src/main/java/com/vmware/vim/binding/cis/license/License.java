/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

public class License {

   private LicenseInfo _info;

   public LicenseInfo getInfo() {
      return _info;
   }

   public void setInfo(LicenseInfo info) {
      _info = info;
   }
}
