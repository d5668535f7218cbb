/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

import java.net.URI;

public class ReportAsset {

   private URI _id;

   private ReportAssetInfo _assetInfo;

   public URI getId() {
      return _id;
   }

   public void setId(URI id) {
      _id = id;
   }

   public ReportAssetInfo getAssetInfo() {
      return _assetInfo;
   }

   public void setAssetInfo(ReportAssetInfo assetInfo) {
      _assetInfo = assetInfo;
   }
}
