/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

import java.net.URI;

public class Asset {

   private URI _id;

   private AssetInfo _info;

   public URI getId() {
      return _id;
   }

   public void setId(URI id) {
      _id = id;
   }

   public AssetInfo getInfo() {
      return _info;
   }

   public void setInfo(AssetInfo info) {
      _info = info;
   }
}
