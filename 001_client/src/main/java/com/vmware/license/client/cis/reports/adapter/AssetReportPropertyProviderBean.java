/*
 * Property provider created by the asset report adapter; it resolves an asset report URI to its
 * AssetReport object through the inherited getDataObject lookup.
 */
package com.vmware.license.client.cis.reports.adapter;

import com.vmware.license.client.cis.management.adapter.BasePropertyProviderBean;
import com.vmware.license.client.cis.reports.ds.AssetReport;
import com.vmware.vise.data.query.type;

import java.net.URI;

public class AssetReportPropertyProviderBean extends BasePropertyProviderBean<AssetReport> {

   @type("AssetReport")
   public AssetReport getAssetReport(final URI assetReportUri) {
      return getDataObject(assetReportUri);
   }
}
