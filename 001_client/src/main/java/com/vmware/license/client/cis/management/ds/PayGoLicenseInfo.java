/*
 * Groups an entitlement account, a service and a user name, with a getter and setter for each.
 * buildPayGoLicenseInfo in PayGoLicensingUtil creates one per pay-go binding license and sets the
 * user name, account and service, but not the formatted user name.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class PayGoLicenseInfo extends DataObjectImpl {

   private static final long serialVersionUID = 1L;
   
   public PayGoEntitlementAccount getEntitlementAccount() {
      return _entitlementAccount;
   }

   public void setEntitlementAccount(PayGoEntitlementAccount entitlementAccount) {
      _entitlementAccount = entitlementAccount;
   }

   public PayGoService getService() {
      return _service;
   }

   public void setService(PayGoService service) {
      _service = service;
   }

   public String getUserName() {
      return _userName;
   }

   public void setUserName(String userName) {
      _userName = userName;
   }

   public String getFormattedUserName() {
      return _formattedUserName;
   }

   public void setFormattedUserName(String formattedUserName) {
      _formattedUserName = formattedUserName;
   }

   private PayGoEntitlementAccount _entitlementAccount;
   private PayGoService _service;
   private String _userName;
   /**
    * Left null by buildPayGoLicenseInfo, so any formatted display value must be set separately.
    */
   private String _formattedUserName;
}
