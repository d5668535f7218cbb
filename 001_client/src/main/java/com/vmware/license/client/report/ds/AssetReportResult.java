/*
 * Report result that carries the asset summaries for the input edition. The array stays null until
 * the report code sets it.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

@data
public class AssetReportResult extends ReportResult {

   private static final long serialVersionUID = 1L;
   
   // Summaries for assets for the input edition
   private AssetSummary [] _assetSummaries;

   public AssetSummary[] getAssetSummaries() {
      return _assetSummaries;
   }

   public void setAssetSummaries(AssetSummary[] assetSummaries) {
      _assetSummaries = assetSummaries;
   }
}
