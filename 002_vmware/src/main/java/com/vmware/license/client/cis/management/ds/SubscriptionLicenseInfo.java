package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Holds information about the subscription service license, with both raw
 * and formatted values.
 */
@data
public class SubscriptionLicenseInfo extends DataObjectImpl {

   /**
    * Serial version id
    */
   private static final long serialVersionUID = 1L;

   /**
    * Any of these fields may be null until it is set.
    */
   private SubscriptionEntitlementAccount _entitlementAccount;

   private SubscriptionService            _service;

   /**
    * The raw and formatted user names are set separately, and nothing here keeps them in step.
    */
   private String                         _userName;

   private String                         _formattedUserName;

   /**
    * @return the entitlement account
    */
   public SubscriptionEntitlementAccount getEntitlementAccount() {
      return _entitlementAccount;
   }

   /**
    * @param entitlementAccount the entitlement account to set
    */
   public void setEntitlementAccount(SubscriptionEntitlementAccount entitlementAccount) {
      // The setters store references exactly as given, with no validation or copying.
      _entitlementAccount = entitlementAccount;
   }

   /**
    * @return the subscription service
    */
   public SubscriptionService getService() {
      return _service;
   }

   /**
    * @param service the subscription service to set
    */
   public void setService(SubscriptionService service) {
      _service = service;
   }

   /**
    * @return the user name associated with the subscription service
    */
   public String getUserName() {
      return _userName;
   }

   /**
    * @param userName the user name associated with the subscription service
    */
   public void setUserName(String userName) {
      _userName = userName;
   }

   /**
    * @return the formatted user name
    */
   public String getFormattedUserName() {
      return _formattedUserName;
   }

   /**
    * @param formattedUserName the formatted user name to set
    */
   public void setFormattedUserName(String formattedUserName) {
      _formattedUserName = formattedUserName;
   }
}
