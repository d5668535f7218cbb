/*
 * Keeps only the UI extensions that match the current entitlement mode. When at least one vCenter
 * is on subscription, only extensions tagged "subscription" stay; otherwise only those tagged
 * "license" stay. Extensions with any other tag are dropped in both modes. The subscription answer
 * comes from the injected retriever and is asked for once per apply call.
 */
package com.vmware.license.client.cis.subscription;

import com.vmware.license.client.cis.subscription.global.SubscriptionGlobalInfoRetriever;
import com.vmware.vise.extensionfw.ExtensionInfo;
import com.vmware.vise.extensionfw.ExtensionObjectFilter;
import com.vmware.vise.extensionfw.PropertyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class EntitlementTypeFilter implements ExtensionObjectFilter {
   private static final String ENTITLEMENT_TYPE_SUBSCRIPTION = "subscription";
   private static final String ENTITLEMENT_TYPE_LICENSE = "license";
   private static final String ENTITLEMENT_TYPE_FILTER_METADATA_TAG = "entitlementType";

   /**
    * No context properties are declared, because the filter reads only each extension's own
    * metadata.
    */
   private static final PropertyInfo[] CONTEXT_PROPS = new PropertyInfo[] {};
   private static final PropertyInfo[] FILTER_PROPS;

   static {
      // Declares the single required String property, entitlementType, that each extension is
      // filtered on.
      PropertyInfo prop = new PropertyInfo();
      prop.name = ENTITLEMENT_TYPE_FILTER_METADATA_TAG;
      prop.type = String.class.getName();
      prop.optional = false;
      FILTER_PROPS = new PropertyInfo[] { prop };
   }

   private final SubscriptionGlobalInfoRetriever _subscriptionGlobalInfoRetriever;

   public EntitlementTypeFilter(SubscriptionGlobalInfoRetriever subscriptionGlobalInfoRetriever) {
      _subscriptionGlobalInfoRetriever = subscriptionGlobalInfoRetriever;
   }

   @Override
   public boolean returnsInstantly() {
      // The retriever implementation shown reads a cached set and only queues a background
      // refresh, so apply does not wait on a remote call.
      return true;
   }

   @Override
   public PropertyInfo[] getContextProperties() {
      return CONTEXT_PROPS;
   }

   @Override
   public PropertyInfo[] getFilterProperties() {
      return FILTER_PROPS;
   }

   @Override
   public List<ExtensionInfo> apply(List<ExtensionInfo> extensionInfos,
         Map<String, Object> filterContext) {
      Validate.notNull(extensionInfos);

      List<ExtensionInfo> finalExtensionInfosList = new ArrayList<ExtensionInfo>();

      // Read once before the loop so every extension is judged against the same answer.
      boolean vcSubscribed = _subscriptionGlobalInfoRetriever.areAnyVcsOnSubscription();

      for (ExtensionInfo extension : extensionInfos) {
         String entitlementType = (String) extension.getMetadata().get(
               ENTITLEMENT_TYPE_FILTER_METADATA_TAG);
         // Example: with one subscribed vCenter, an extension tagged "subscription" is kept and
         // one tagged "license" is skipped. The two checks exclude each other, so no extension is
         // added twice.
         if (vcSubscribed && entitlementType.equals(ENTITLEMENT_TYPE_SUBSCRIPTION)) {
            finalExtensionInfosList.add(extension);
         }

         if (!vcSubscribed && entitlementType.equals(ENTITLEMENT_TYPE_LICENSE)) {
            finalExtensionInfosList.add(extension);
         }
      }

      return finalExtensionInfosList;
   }
}
