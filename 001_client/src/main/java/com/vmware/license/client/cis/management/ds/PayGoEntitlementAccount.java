/*
 * Mutable data object holding a pay-as-you-go entitlement account as two strings, a raw account
 * value and a formatted form. PayGoLicensingUtil fills only the raw value when it converts binding
 * license info.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

@data
public class PayGoEntitlementAccount extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   public String getAccount() {
      return _account;
   }

   public void setAccount(String account) {
      _account = account;
   }

   public String getFormattedAccount() {
      return _formattedAccount;
   }

   public void setFormattedAccount(String formattedAccount) {
      _formattedAccount = formattedAccount;
   }

   private String _account;
   private String _formattedAccount;
}
