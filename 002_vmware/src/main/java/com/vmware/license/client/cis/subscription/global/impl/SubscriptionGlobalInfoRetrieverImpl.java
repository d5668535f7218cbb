/*
 * Answers subscription questions from a cached set of subscribed vCenter instance IDs, which a
 * background task on the injected executor refreshes. Each query first submits a new refresh
 * unless the previous one is still running, then reads whatever set was last stored. Answers
 * therefore lag one refresh behind, and the earliest calls see the empty set created in the
 * constructor. The refresh task carries the caller's HTTP request into the worker thread so the
 * management call runs in that session.
 */
package com.vmware.license.client.cis.subscription.global.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetSearchProperties;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.subscription.global.SubscriptionGlobalInfoRetriever;
import com.vmware.vise.util.session.SessionUtil;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.HttpServletRequest;

public class SubscriptionGlobalInfoRetrieverImpl implements SubscriptionGlobalInfoRetriever {
   private final ManagementEditor _managementEditor;
   private final ExecutorService _executorService;

   //the future of the last submitted subscribed VCs retrieval task
   private Future<?> _lastRunningAreAllVcsOnSubscriptionTask = null;
   /**
    * The task replaces the set as a whole rather than changing it, so a reader gets either the old
    * set or the new one.
    */
   private AtomicReference<HashSet<String>> _lastAllVcsOnSubscriptionValue = null;

   public SubscriptionGlobalInfoRetrieverImpl(ManagementEditor managementEditor,
         ExecutorService executorService) {
      _managementEditor = managementEditor;
      _executorService = executorService;

      _lastAllVcsOnSubscriptionValue = new AtomicReference<HashSet<String>>(new HashSet<String>());
   }

   @Override
   public boolean areAnyVcsOnSubscription() {
      invalidateSubscriptionInfoIfNeeded();

      HashSet<String> vcIdsOnSubscription = _lastAllVcsOnSubscriptionValue.get();

      return (vcIdsOnSubscription.size() > 0);
   }

   @Override
   public boolean isVcOnSubscription(String vcId) {
      invalidateSubscriptionInfoIfNeeded();

      HashSet<String> vcIdsOnSubscription = _lastAllVcsOnSubscriptionValue.get();

      return vcIdsOnSubscription.contains(vcId);
   }

   private void invalidateSubscriptionInfoIfNeeded() {
      // Keeps at most one refresh in flight: a pending or running task stops a new one from being
      // submitted, and a finished one is replaced.
      if (_lastRunningAreAllVcsOnSubscriptionTask == null
            || _lastRunningAreAllVcsOnSubscriptionTask.isDone()) {
         Runnable areVcsOnSubscriptionTask = createGetAllVcsOnSubscriptionTask();
         _lastRunningAreAllVcsOnSubscriptionTask = _executorService.submit(areVcsOnSubscriptionTask);
      }
   }

   private Runnable createGetAllVcsOnSubscriptionTask() {
      // Captured on the calling thread, because the task itself runs later on an executor thread.
      final HttpServletRequest threadContext = SessionUtil.getHttpRequest();

      return new Runnable() {
         @Override
         public void run() {
            // The worker's prior request is saved and restored in finally, so the pooled thread
            // does not keep this caller's request after the task ends.
            HttpServletRequest previousRequest = SessionUtil.getHttpRequest();
            SessionUtil.setHttpRequest(threadContext);
            try {
               LicenseScope scope = ManagementUtil.SCOPE_CIS_LICENSING;
               AssetSearchProperties searchProperties = new AssetSearchProperties();
               searchProperties.setType(AssetType.VC);
               // Subscribed assets must be included, since they are the ones counted.
               searchProperties.setExcludeSubscribed(false);

               Asset[] assets = _managementEditor.getAssets(scope, searchProperties);

               HashSet<String> subscribedVcIds = new HashSet<String>();

               if (assets != null) {
                  for (Asset asset : assets) {
                     // Only vCenters whose license is a subscription are kept; assets with no
                     // license are skipped.
                     if (asset.getLicense() != null && asset.getLicense().isSubscription()) {
                        subscribedVcIds.add(asset.getInstanceId());
                     }
                  }

                  // When getAssets returns null, the previously stored set stays in place.
                  _lastAllVcsOnSubscriptionValue.set(subscribedVcIds);
               }
            } finally {
               SessionUtil.setHttpRequest(previousRequest);
            }
         }
      };
   }
}
