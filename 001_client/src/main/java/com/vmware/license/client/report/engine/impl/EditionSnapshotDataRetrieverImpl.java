/*
 * Fetches edition license usage snapshots from the license service and tells the base retriever
 * how to categorize them. Both query methods start an asynchronous call on the license usage
 * manager taken from the future's context, passing the future itself so the results are delivered
 * into it.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.license.client.util.ComputationFeature;
import com.vmware.license.client.util.DateUtil;
import com.vmware.vim.binding.license.usage.EditionSnapshot;

import java.util.Date;

public class EditionSnapshotDataRetrieverImpl extends
   BaseSnapshotDataRetrieverImpl<EditionSnapshotCategory, EditionSnapshot> {

   @Override
   protected EditionSnapshotCategory getCategory(EditionSnapshot snapshot) {
      return new EditionSnapshotCategory(snapshot);
   }

   @Override
   protected void makeAsyncCallForCurrentSnapshots(
         ComputationFeature<EditionSnapshot[], LicenseService> future) {
      future.getContext().getLicenseUsageManager().queryCurrentEditionLicenseUsage(future);
   }

   @Override
   protected void makeAsyncCallForSnapshots(Date start, Date end,
         ComputationFeature<EditionSnapshot[], LicenseService> future) {
      // Start and end are converted to UTC calendars before the range query is issued.
      future.getContext()
            .getLicenseUsageManager()
            .queryEditionLicenseUsage(DateUtil.createUTCCalendar(start),
               DateUtil.createUTCCalendar(end), future);
   }
}
