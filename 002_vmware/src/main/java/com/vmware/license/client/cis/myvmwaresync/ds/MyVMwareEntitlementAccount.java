package com.vmware.license.client.cis.myvmwaresync.ds;

/**
 * Data structure for MyVMware compatible entitlement account
 */
public class MyVMwareEntitlementAccount {
   /**
    * Both fields start null and the setters accept any value, null or empty included. A partly
    * filled account is therefore possible.
    */
   private String _eaNumber;
   private String _formattedEaName;

   /**
    * Gets the EA number
    * @return the EA number
    */
   public String getEaNumber() {
      return _eaNumber;
   }

   /**
    * Sets the EA number
    * @param eaNumber the EA number
    */
   public void setEaNumber(String eaNumber) {
      _eaNumber = eaNumber;
   }

   /**
    * Gets the formatted EA name of the entitlement account
    * @return the formatted EA name of the entitlement account
    */
   public String getFormattedEaName() {
      return _formattedEaName;
   }

   /**
    * Sets the formatted EA name of the entitlement account
    * @param formattedEaName the formatted EA name of the entitlement account
    */
   public void setFormattedEaName(String formattedEaName) {
      _formattedEaName = formattedEaName;
   }
}
