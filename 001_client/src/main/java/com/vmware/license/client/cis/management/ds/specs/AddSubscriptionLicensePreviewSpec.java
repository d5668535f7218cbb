package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the ID of the target scope and the subscription
 * license information needed to add the license.
 */
@data
public class AddSubscriptionLicensePreviewSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Same credential fields as AddSubscriptionLicenseSpec, but without entitlementAccount and
    * serviceId.
    */
   public String licenseName;
   public String userName;
   public String password;
   public LicenseUiScope scope;
}
