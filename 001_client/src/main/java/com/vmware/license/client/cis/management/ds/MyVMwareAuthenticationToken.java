package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * Represents MyVMware authentication token
 */
@data
public class MyVMwareAuthenticationToken extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set. No format check is made on the value.
    */
   private          String _tokenValue;
   /**
    * The same Date instance is stored and returned, so mutating it elsewhere changes this expiry.
    * Nothing here compares it with the current time.
    */
   private          Date _expirationTime;

   /**
    * Get token value
    * @return token value
    */
   public String getTokenValue() {
      return _tokenValue;
   }

   /**
    * Set token value
    * @param tokenValue token value
    */
   public void setTokenValue(String tokenValue) {
      this._tokenValue = tokenValue;
   }

   /**
    * Get expiration time
    * @return expiration time
    */
   public Date getExpirationTime() {
      return this._expirationTime;
   }

   /**
    * Set expiration time
    * @param expirationTime expiration time
    */
   public void setExpirationTime(Date expirationTime) {
      this._expirationTime = expirationTime;
   }
}
