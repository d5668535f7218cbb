/*
 * Fetches asset license usage for one license key and cost unit from each license service, either
 * the current usage or the usage for a time range. The base class starts the calls and groups the
 * results, while this class supplies the two service queries and the category of each snapshot.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.engine.snapshot.AssetSnapshotCategory;
import com.vmware.license.client.util.ComputationFeature;
import com.vmware.license.client.util.DateUtil;
import com.vmware.vim.binding.license.usage.AssetSnapshot;

import java.util.Date;

/**
 * Asynchronously retrieves asset data for specified time frame.
 *
 */
public class AssetSnapshotDataRetrieverImpl 
      extends BaseSnapshotDataRetrieverImpl<AssetSnapshotCategory, AssetSnapshot> {

   /**
    * License key and cost unit are sent with every query, while the edition name is never sent to
    * the service and only labels the category of each returned snapshot.
    */
   private String _licenseKey;
   private String _editionName;
   private String _costUnit;

   /**
    * @param licenseKey retrieve data for specified license key
    * @param editionName retrieve data for specified edition
    * @param costUnit retrieve data for specified cost unit
    */
   public AssetSnapshotDataRetrieverImpl(String licenseKey, String editionName, String costUnit) {
      _licenseKey = licenseKey;
      _editionName = editionName;
      _costUnit = costUnit;
   }

   @Override
   protected AssetSnapshotCategory getCategory(AssetSnapshot snapshot) {
      return new AssetSnapshotCategory(_editionName, snapshot);
   }

   @Override
   protected void makeAsyncCallForCurrentSnapshots(
         ComputationFeature<AssetSnapshot[], LicenseService> future) {
      future.getContext().getLicenseUsageManager().queryCurrentAssetLicenseUsageByKey(
            _licenseKey, _costUnit, future);
   }

   @Override
   protected void makeAsyncCallForSnapshots(Date start, Date end,
         ComputationFeature<AssetSnapshot[], LicenseService> future) {
      // Both bounds are converted to UTC calendars before the query, and the result arrives later
      // through the given future.
      future.getContext().getLicenseUsageManager().queryAssetLicenseUsageByKey(
            DateUtil.createUTCCalendar(start), DateUtil.createUTCCalendar(end), _licenseKey, 
            _costUnit, future);
   }

}
