/*
 * Reports whether any vCenter, or one given vCenter ID, is on subscription.
 */
package com.vmware.license.client.cis.subscription.global;

public interface SubscriptionGlobalInfoRetriever {
   boolean areAnyVcsOnSubscription();

   boolean isVcOnSubscription(String vcId);
}
