package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents an entitlement account in MyVMware backend
 */
@data
public class MyVMwareEntitlementAccount extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Raw number, null until set. Nothing keeps it in step with _formattedEaName, so both must be
    * set separately.
    */
   private          String _eaNumber;
   
   // Formatted name for final display
   private          String _formattedEaName;

   /**
    * Get ea number
    * @return ea number
    */
   public String getEaNumber() {
      return this._eaNumber;
   }

   /**
    * Set ea number
    * @param eaNumber ea number
    */
   public void setEaNumber(String eaNumber) {
      // Stored as given, with no trimming or validation.
      this._eaNumber = eaNumber;
   }

   /**
    * Get formatted ea name
    * @return formatted ea name
    */
   public String getFormattedEaName() {
      return this._formattedEaName;
   }

   /**
    * Set formatted ea name
    * @param formattedEaName formatted ea name
    */
   public void setFormattedEaName(String formattedEaName) {
      this._formattedEaName = formattedEaName;
   }
}
