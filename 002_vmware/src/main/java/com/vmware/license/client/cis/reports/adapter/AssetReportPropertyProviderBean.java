/*
 * Resolves an AssetReport from its URI through the inherited getDataObject lookup, under the
 * AssetReport type name given by @type.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

public class AssetReportPropertyProviderBean extends BasePropertyProviderBean<AssetReport> {

   @type("AssetReport")
   public AssetReport getAssetReport(URI assetReportUri) {
      AssetReport assetReport = getDataObject(assetReportUri);
      return assetReport;
   }
}
