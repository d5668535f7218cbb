package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents a license that associated with a subscription service
 * but it is also contained in a license resource pool
 */
@data
public class SubscriptionLicenseInfo extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set. It is held by reference, so changes to the account object show here.
    */
   private          SubscriptionEntitlementAccount _entitlementAccount;
   /**
    * Same rule as the account: null until set and held by reference.
    */
   private          SubscriptionService _service;
   /**
    * Raw user name. _formattedUserName below is not derived from it.
    */
   private          String _userName;
   private          String _formattedUserName;

   /**
    * Get entitlement account
    * @return entitlement account
    */
   public SubscriptionEntitlementAccount getEntitlementAccount() {
      return this._entitlementAccount;
   }

   /**
    * Set entitlement account
    * @param entitlementAccount entitlement account
    */
   public void setEntitlementAccount(SubscriptionEntitlementAccount entitlementAccount) {
      this._entitlementAccount = entitlementAccount;
   }

   /**
    * Get subscription service
    * @return subscription service
    */
   public SubscriptionService getService() {
      return this._service;
   }

   /**
    * Set subscription service
    * @param service subscription service
    */
   public void setService(SubscriptionService service) {
      this._service = service;
   }

   /**
    * Get user name
    * @return user name
    */
   public String getUserName() {
      return this._userName;
   }

   /**
    * Set user name
    * @param userName user name
    */
   public void setUserName(String userName) {
      // Updating this leaves the formatted user name unchanged, so set both.
      this._userName = userName;
   }

   /**
    * Get formatted user name
    * @return formatted user name
    */
   public String getFormattedUserName() {
      return this._formattedUserName;
   }

   /**
    * Set formatted user name
    * @param formattedUserName formatted user name
    */
   public void setFormattedUserName(String formattedUserName) {
      this._formattedUserName = formattedUserName;
   }
}
