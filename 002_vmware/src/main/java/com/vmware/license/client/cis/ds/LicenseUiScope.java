package com.vmware.license.client.cis.ds;

/**
 * Data Model class to represent context of usage, referred to as 'scope'.
 */
public class LicenseUiScope {

   /**
    * Scope identifier; stays null until setId is called.
    */
   private String _id;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      this._id = id;
   }

}
