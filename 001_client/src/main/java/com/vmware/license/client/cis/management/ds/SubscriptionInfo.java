/*
 * Pairs an entitlement account with a subscription service; both are public fields read and
 * written directly, with no getters or setters.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class SubscriptionInfo extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   public SubscriptionEntitlementAccount entitlementAccount;
   public SubscriptionService service;
}
