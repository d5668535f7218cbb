/*
 * Serves the isSubscribed model property for hosts, folders and clusters. It asks the retriever
 * whether the vCenter that owns the object, found from the reference's server GUID, is on
 * subscription.
 */
package com.vmware.license.client.cis.subscription.adapter.impl;

import com.vmware.license.client.cis.subscription.global.SubscriptionGlobalInfoRetriever;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.annotation.ModelMetadata;
import com.vmware.vise.data.query.internal.PropertyProviderBean;

public class SubscriptionPropertyProvider implements PropertyProviderBean {
   private final SubscriptionGlobalInfoRetriever _subscriptionGlobalInfoRetriever;

   public SubscriptionPropertyProvider(
         SubscriptionGlobalInfoRetriever subscriptionGlobalInfoRetriever) {
      _subscriptionGlobalInfoRetriever = subscriptionGlobalInfoRetriever;
   }

   @ModelMetadata(
         type = { "HostSystem", "Folder", "ClusterComputeResource" },
         property = "isSubscribed"
   )
   public Boolean getIsHostSubscribed(ManagedObjectReference moRef) {
      // Every object under the same vCenter gets the same answer, because only the server GUID is
      // used.
      return _subscriptionGlobalInfoRetriever.isVcOnSubscription(moRef.getServerGuid());
   }
}
