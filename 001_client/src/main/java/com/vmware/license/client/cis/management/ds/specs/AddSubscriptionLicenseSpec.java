package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Data object representing the ID of the target scope and the subscription
 * license information needed to add the license.
 */
@data
public class AddSubscriptionLicenseSpec extends DataObjectImpl {
   private static final long serialVersionUID = 1L;

   public LicenseUiScope scope;
   public String licenseName;
   public String userName;
   public String password;
   /**
    * The preview spec has neither of these two fields; only the add request carries them.
    */
   public String entitlementAccount;
   public String serviceId;
}
