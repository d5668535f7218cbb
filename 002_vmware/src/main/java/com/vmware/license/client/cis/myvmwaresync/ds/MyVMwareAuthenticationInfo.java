package com.vmware.license.client.cis.myvmwaresync.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents MyVMware authentication info
 */
@data
public class MyVMwareAuthenticationInfo extends DataObjectImpl {
   /**
    * All three fields start null and are held exactly as passed. Nothing here checks which of them
    * is filled.
    */
   private          String _username;
   /**
    * Held as a plain String. This class neither masks nor clears it.
    */
   private          String _password;
   /**
    * The token object is shared by reference, so later changes to it show here.
    */
   private          MyVMwareAuthenticationToken _authenticationToken;

   /**
    * Get username
    * @return username
    */
   public String getUsername() {
      return _username;
   }

   /**
    * Set username
    * @param username username
    */
   public void setUsername(String username) {
      this._username = username;
   }

   /**
    * Get password
    * @return password
    */
   public String getPassword() {
      return this._password;
   }

   /**
    * Set password
    * @param password password
    */
   public void setPassword(String password) {
      this._password = password;
   }

   /**
    * Get authentication token
    * @return authentication token
    */
   public MyVMwareAuthenticationToken getAuthenticationToken() {
      return this._authenticationToken;
   }

   /**
    * Set authentication token
    * @param authenticationToken authentication token
    */
   public void setAuthenticationToken(MyVMwareAuthenticationToken authenticationToken) {
      this._authenticationToken = authenticationToken;
   }
}
