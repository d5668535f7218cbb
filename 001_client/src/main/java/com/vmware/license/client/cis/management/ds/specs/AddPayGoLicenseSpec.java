/*
 * Input for adding a pay-go license: the same scope, name and credentials as the preview spec,
 * plus an entitlement account and service id as plain strings, all public and unchecked.
 */
package com.vmware.license.client.cis.management.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class AddPayGoLicenseSpec extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   public LicenseUiScope scope;
   public String licenseName;
   public String userName;
   public String password;
   public String entitlementAccount;
   public String serviceId;
}
