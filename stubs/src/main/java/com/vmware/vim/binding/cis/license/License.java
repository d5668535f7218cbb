/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

import java.net.URI;

public class License {

   private URI _id;

   private LicenseInfo _info;

   public URI getId() {
      return _id;
   }

   public void setId(URI id) {
      _id = id;
   }

   public LicenseInfo getInfo() {
      return _info;
   }

   public void setInfo(LicenseInfo info) {
      _info = info;
   }
}
