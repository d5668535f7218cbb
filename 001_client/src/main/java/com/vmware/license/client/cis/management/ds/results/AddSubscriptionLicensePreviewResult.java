package com.vmware.license.client.cis.management.ds.results;

import com.vmware.license.client.cis.management.ds.SubscriptionInfo;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of all data about the subscription
 * license.
 */
@data
public class AddSubscriptionLicensePreviewResult extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Has no initializer, so it stays null until filled in; check before iterating.
    */
   public SubscriptionInfo[] subscriptions;
}
