/*
 * Queries several license services concurrently and collects their snapshots into one map per
 * service, grouped by category. Each public entry point wraps a subclass query in a callback, and
 * getSnapshotData creates one future per service, starts the query for each, then waits on the
 * futures and groups each result with getCategory. Current snapshots are also stamped with a
 * single local time once all results are in. The failure of any one service aborts the whole
 * retrieval with an exception that carries that service's identifier.
 */
package com.vmware.license.client.report.engine.impl;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.engine.SnapshotDataRetrievalException;
import com.vmware.license.client.report.engine.SnapshotDataRetriever;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.license.client.util.ComputationFeature;
import com.vmware.license.client.util.ComputationService;
import com.vmware.vim.binding.license.usage.Snapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Asynchronously retrieves data for specified time frame.
 *
 * @param <C>
 * @param <S>
 */
public abstract class BaseSnapshotDataRetrieverImpl<C extends SnapshotCategory, S extends Snapshot> 
   implements SnapshotDataRetriever<C,S>{

   /**
    * Lets both entry points share the same start-and-wait logic, differing only in which service
    * query is started for a future.
    */
   private interface AsyncServiceCallWrapper<S extends Snapshot> {

      void makeAsyncServiceCall(ComputationFeature<S[], LicenseService> future);

   }

   private static Log LOGGER = LogFactory.getLog(BaseSnapshotDataRetrieverImpl.class);

   /**
    * Retrieves data for specified time frame from specified license services.
    */
   @Override
   public final Map<LicenseService, Map<C,List<S>>> getSnapshots(LicenseService[] licenseServices, 
         final Date start, final Date end) throws SnapshotDataRetrievalException {
      // The anonymous class captures start and end, which is why they are declared final.
      AsyncServiceCallWrapper<S> serviceCallWrapper = new AsyncServiceCallWrapper<S>() {
         @Override
         public void makeAsyncServiceCall(ComputationFeature<S[], LicenseService> future) {
            makeAsyncCallForSnapshots(start, end, future);
         }
      };
      return getSnapshotData(licenseServices, serviceCallWrapper);
   }

   /**
    * Retrieves current data for specified license services.
    */
   @Override
   public final Map<LicenseService, Map<C,List<S>>> getCurrentSnapshots(LicenseService[] licenseServices) 
         throws SnapshotDataRetrievalException {
      AsyncServiceCallWrapper<S> serviceCallWrapper = new AsyncServiceCallWrapper<S>() {
         @Override
         public void makeAsyncServiceCall(ComputationFeature<S[], LicenseService> future) {
            makeAsyncCallForCurrentSnapshots(future);
         }
      };
      Map<LicenseService, Map<C,List<S>>> lsToSnapshots = getSnapshotData(licenseServices, serviceCallWrapper);
      // The time is read once, after every service has answered, so all current snapshots from all
      // services carry the same client-side timestamp and timestamp-keyed merging treats them as
      // one point in time.
      long timestamp = (new Date()).getTime();
      for (LicenseService ls : lsToSnapshots.keySet()) {
         Map<C,List<S>> categoryToSnapshots = lsToSnapshots.get(ls);
         for (C category : categoryToSnapshots.keySet()) {
            for (S snapshot : categoryToSnapshots.get(category)) {
               snapshot.setTimestamp(timestamp);
            }
         }
      }
      return lsToSnapshots;
   }

   protected abstract void makeAsyncCallForSnapshots(Date start, Date end, 
         ComputationFeature<S[], LicenseService> future);

   protected abstract void makeAsyncCallForCurrentSnapshots(
      ComputationFeature<S[], LicenseService> future);

   /**
    * Supplies the grouping key used by groupSnapshotsPerCategory, where snapshots with equal
    * categories share one list.
    */
   protected abstract C getCategory(S snapshot);

   private final Map<LicenseService, Map<C,List<S>>> getSnapshotData(
         LicenseService[] licenseServices, AsyncServiceCallWrapper<S> serviceCallWrapper) 
               throws SnapshotDataRetrievalException {
      // Every query is started before any result is awaited, so the services work at the same
      // time.
      ComputationService<S[], LicenseService> computationService = new ComputationService<S[], LicenseService>();
      for (LicenseService licenseService : licenseServices) {
         ComputationFeature<S[], LicenseService> future = computationService.create(licenseService);
         serviceCallWrapper.makeAsyncServiceCall(future);
      }
      Map<LicenseService, Map<C,List<S>>> result = new HashMap<LicenseService, Map<C,List<S>>>();
      while (computationService.hasNext()) {
         ComputationFeature<S[], LicenseService> future = computationService.next();
         try {
            // Each wait is capped at 180000 ms, three minutes, counted from the start of that
            // wait, so the total time can exceed three minutes when several services are slow.
            S[] snapshots = future.get(180000L, TimeUnit.MILLISECONDS);
            result.put(future.getContext(), groupSnapshotsPerCategory(snapshots));
         } catch (ExecutionException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Error retrieving license data: ", e);
            }
            // The underlying cause is reported in place of the ExecutionException wrapper so that
            // the service's own failure surfaces, and the wrapper is reported only when there is
            // no cause.
            Throwable t = e;
            if (e.getCause() != null) {
               t = e.getCause();
            }
            // Throwing on the first failed service discards the results already gathered from the
            // others.
            throw new SnapshotDataRetrievalException(future.getContext().getServiceGuid(), t);
         } catch (InterruptedException e) {
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Error retrieving license data: ", e);
            }
            throw new SnapshotDataRetrievalException(future.getContext().getServiceGuid(), e);
         } catch (TimeoutException e) {            
            if (LOGGER.isErrorEnabled()) {
               LOGGER.error("Error retrieving license data: ", e);
            }
            throw new SnapshotDataRetrievalException(future.getContext().getServiceGuid(), e);
         }
      }
      return result;
   }

   private final Map<C,List<S>> groupSnapshotsPerCategory(S[] snapshots) {
      Map<C,List<S>> categoryToSnapshots = new HashMap<C,List<S>>();
      // A null result array produces an empty map rather than an error, so that service still
      // appears in the result, with no categories.
      if (snapshots != null) {
         for (S snapshot : snapshots) {
            C snapshotCategory = this.getCategory(snapshot);
            List<S> categorySnapshots = categoryToSnapshots.get(snapshotCategory);
            if (categorySnapshots == null) {
               // Within each category, the list keeps the order of the returned array.
               categorySnapshots = new ArrayList<S>();
               categoryToSnapshots.put(snapshotCategory, categorySnapshots);
            }
            categorySnapshots.add(snapshot);
         }
      }
      return categoryToSnapshots;
   }

}
