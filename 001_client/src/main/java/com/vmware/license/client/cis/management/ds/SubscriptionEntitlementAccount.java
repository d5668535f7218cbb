package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * It can be represented either by account name or number, it provided
 * along with a SubscriptionService to uniquely identify an entitlement
 * in CIS resource pool.
 */
@data
public class SubscriptionEntitlementAccount extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Both number and name start null. Nothing here requires either one to be set.
    */
   private          String _number;
   private          String _name;
   /**
    * The formatted fields are not derived from _number or _name, so each pair must be set
    * separately.
    */
   private          String _formattedNumber;
   private          String _formattedName;

   /**
    * Get number of this account
    * @return number of this account
    */
   public String getNumber() {
      return this._number;
   }

   /**
    * Set number of this account
    * @param number number of this account
    */
   public void setNumber(String number) {
      // Stored as given, with no trimming or checking.
      this._number = number;
   }

   /**
    * Get name of this account
    * @return name of this account
    */
   public String getName() {
      return this._name;
   }

   /**
    * Set name of this account
    * @param name name of this account
    */
   public void setName(String name) {
      this._name = name;
   }

   /**
    * Get formatted number of this account
    * @return formatted number of this account
    */
   public String getFormattedNumber() {
      return this._formattedNumber;
   }

   /**
    * Set formatted number of this account
    * @param formattedNumber formatted number of this account
    */
   public void setFormattedNumber(String formattedNumber) {
      this._formattedNumber = formattedNumber;
   }

   /**
    * Get formatted name of this account
    * @return formatted name of this account
    */
   public String getFormattedName() {
      return this._formattedName;
   }

   /**
    * Set formatted name of this account
    * @param formattedName formatted name of this account
    */
   public void setFormattedName(String formattedName) {
      this._formattedName = formattedName;
   }
}
